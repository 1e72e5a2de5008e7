/*
 * Callbacks a list fragment uses for focus leaving its edges, side-view visibility and whether its
 * tab is current.
 */
package com.evmeria.android.ilisten.tv;

public interface FragmentCallback {
void onTopEdge();

void setSideViewsVisible(boolean visible);

void onBottomEdge();

boolean isSelectedItem(int position);
}
