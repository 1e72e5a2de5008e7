/*
 * TwoWayGridView.performItemClick calls this when D-pad center or Enter picks an item.
 */
package com.evmeria.android.ilisten.tv.view;

import android.view.View;

/**
 * Click on a grid item: the grid, the item's view and its adapter position.
 */
public interface GridEventListener {
    void onItemClick(TwoWayAdapterView<?> parent, View view, int position);
}
