/*
 * TwoWayGridView.setSelection calls this; a negative position reports nothing selected.
 */
package com.evmeria.android.ilisten.tv.view;

/**
 * Told when the D-pad selection of the grid moves.
 */
public interface ItemSelectListener {
    void onItemSelected(int position);

    void onNothingSelected();
}
