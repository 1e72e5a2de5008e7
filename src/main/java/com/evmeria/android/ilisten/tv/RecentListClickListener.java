/*
 * Handles a click on a pocket tile by filling PocketFragment's grid from AudioDatabase and
 * flipping to the grid page. Position 0 uses getRecommendedAudios and position 1 uses
 * getMostUsedAudios. An empty result shows a toast and returns without flipping.
 */
package com.evmeria.android.ilisten.tv;

import android.view.View;

import com.evmeria.android.ilisten.db.AudioDatabase;
import com.evmeria.android.utils.ToastUtils;

import java.util.ArrayList;

final class RecentListClickListener implements View.OnClickListener
{
	final PocketFragment pocketfragment;
	private final int position;
	
	RecentListClickListener(PocketFragment fragment, int position)
	{
		pocketfragment = fragment;
		this.position = position;
	}
	@Override
	public final void onClick(View v)
	{
		// Stored before any check, so even a click that finds an empty list changes which tile
		// onBackPressed refocuses.
		pocketfragment.selectedIndex = position;
		AudioDatabase db= new AudioDatabase(pocketfragment.getActivity());
		pocketfragment.titleView.setVisibility(View.VISIBLE);
		if(position == 0)
		{
			ArrayList audios = db.getRecommendedAudios();
			if(audios.size() == 0)
			{
				ToastUtils.showToast(pocketfragment.getActivity(), pocketfragment.getResources().getString(R.string.title_fragment_null_text));
				return;
			}
			pocketfragment.setTitleText("\u6700\u8FD1\u64AD\u653E");
			pocketfragment.gridAdapter.setItems(audios);
			pocketfragment.gridAdapter.notifyDataSetChanged();
		}
		else
		if(1 == position)
		{
			ArrayList audios = db.getMostUsedAudios();
			if(audios.size() == 0)
			{
				ToastUtils.showToast(pocketfragment.getActivity(), pocketfragment.getResources().getString(R.string.title_fragment_null_text));
				return;
			}
			pocketfragment.setTitleText("\u6700\u591A\u64AD\u653E");
			pocketfragment.gridAdapter.setItems(audios);
			pocketfragment.gridAdapter.notifyDataSetChanged();
		}
		// Any other position skips loading and flips to the grid with whatever items it already
		// holds.
		MainActivity.navLevel = 2;
		pocketfragment.pocketFlipper.showNext();
		pocketfragment.gridView.setSelection(0);
		// If the grid gains focus, PocketFragment.onFocusChange raises pocketTabLevel to 2 and
		// shows the side views.
		pocketfragment.gridView.requestFocus();
	}
}
