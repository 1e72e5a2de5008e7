/*
 * Logs each selection change and copies the selected position into the fragment's adapter so its
 * highlight follows the grid; nothing is done when the adapter is null.
 */
package com.evmeria.android.ilisten.tv;

import com.evmeria.android.ilisten.tv.view.ItemSelectListener;
import com.evmeria.android.utils.LogUtil;

final class ListenSelectListener implements ItemSelectListener { final ListenListFragment fragment;

ListenSelectListener(ListenListFragment fragment) {
        this.fragment = fragment;
        }

    @Override
    public final void onNothingSelected() {
        LogUtil.logInfoTagged(ListenListFragment.TAG, "NOTHING_SELECTED");
        }

    @Override
    public final void onItemSelected(int position) {
        LogUtil.logInfoTagged(ListenListFragment.TAG, "SELECTED, " + position);
        if(this.fragment.adapter != null) {
        this.fragment.adapter.setSelectedPos(position);
        }

        }
        }
