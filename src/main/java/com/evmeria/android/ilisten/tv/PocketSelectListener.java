/*
 * Keeps PocketFragment's grid adapter in step with the selected position. It does nothing while
 * the adapter is null or when nothing is selected.
 */
package com.evmeria.android.ilisten.tv;

import com.evmeria.android.ilisten.tv.view.ItemSelectListener;

final class PocketSelectListener implements ItemSelectListener {
    final PocketFragment pocketfragment;

    PocketSelectListener(PocketFragment fragment) {
        pocketfragment = fragment;
    }

	@Override
	public void onItemSelected(int position) {
		if(pocketfragment.gridAdapter != null) {
			pocketfragment.gridAdapter.setSelectedPos(position);
		}
	}

	@Override
	public void onNothingSelected() {
	}
    
}
