/*
 * Links the list fragments to MainActivity. The top edge moves focus to the now-playing bar and
 * the bottom edge to the tabs. Side arrows are shown or hidden together, and only the fragment
 * whose position equals currentTab counts as selected.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.View;

final class MainFragmentCallback implements FragmentCallback { final MainActivity mainActivity;

MainFragmentCallback(MainActivity activity) {
        this.mainActivity = activity;
        }

@Override
public final void onTopEdge() {
        Log.e("dev_onDownLeaveFragment", "in");
        // The bar is made focusable first because Android's requestFocus does not give focus to a
        // view that is not focusable.
        MainActivity.nowPlayingLayout.setFocusable(true);
        MainActivity.nowPlayingLayout.requestFocus();
        }

@Override
public final void setSideViewsVisible(boolean visible) {
        if(visible) {
        if(this.mainActivity.arrowLeft != null) {
        this.mainActivity.arrowLeft.setVisibility(View.VISIBLE);
        }

        if(this.mainActivity.arrowRight != null) {
        this.mainActivity.arrowRight.setVisibility(View.VISIBLE);
        }
        } else {
        if(this.mainActivity.arrowLeft != null) {
        this.mainActivity.arrowLeft.setVisibility(View.INVISIBLE);
        }

        if(this.mainActivity.arrowRight != null) {
        this.mainActivity.arrowRight.setVisibility(View.INVISIBLE);
        }
        }

        }

@Override
public final void onBottomEdge() {
        MainActivity.focusTabs();
        // After focus moves to the tabs, the tab-change handler runs again for the current tab.
        mainActivity.onCheckedChanged(MainActivity.tabGroup, mainActivity.currentTab);
        }

@Override
public final boolean isSelectedItem(int item) {
        Log.e("dev_isCurItem", "item:" + item);
        // Only the position equal to currentTab is selected, so replies to tasks for other tabs
        // are not applied.
        return item == this.mainActivity.currentTab;
        }
}
