/*
 * Grid item-click listener whose only action is to write the clicked position to the error log.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.View;

import com.evmeria.android.ilisten.tv.view.GridEventListener;
import com.evmeria.android.ilisten.tv.view.TwoWayAdapterView;

final class ItemClickLogger implements GridEventListener {

    final CateglogFragment categoryFragment;

    ItemClickLogger(CateglogFragment categoryfragment)
    {
        categoryFragment = categoryfragment;
    }

    @Override
    public void onItemClick(TwoWayAdapterView parent, View view, int position)
    {
		Log.e("zzj_onItemClick", (new StringBuilder("position:")).append(position).toString());
    }
}
