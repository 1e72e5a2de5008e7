/*
 * TwoWayGridView calls onScroll after every layout with start, shown count and total.
 */
package com.evmeria.android.ilisten.tv.view;

/**
 * Told after each layout of the grid which items are shown, so the next page can be loaded at the
 * end.
 */
public interface ItemScrollListener {
    void onScroll(int firstVisible, int visibleCount, int totalCount);
}
