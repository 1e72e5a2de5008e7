/*
 * Drives paging from the fragment's list scroll events and pauses image loading while a fling is
 * in progress.
 */
package com.taobao.newxp.view.handler.umwall;

import android.util.Log;
import android.widget.AbsListView;

final class WallScrollListener implements AbsListView.OnScrollListener {
    final UMWallFragment fragment;

    WallScrollListener(UMWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when the last item comes into view after the list has scrolled past
        // the top. For example, with first item 20, 10 visible and 30 in total, 20 + 10 = 30
        // triggers a load unless one is already running or noMoreData is set.
        if (firstVisibleItem > 0 && !this.fragment.loading && !this.fragment.noMoreData && firstVisibleItem + visibleItemCount == totalItemCount) {
            this.fragment.loadNextPage();
        }
        // Covers a first page short enough to fit on screen, where the list never scrolls. If
        // every item shows from position 0, one extra page is requested, and firstPageFilled keeps
        // this from repeating.
        if (!this.fragment.firstPageFilled && !this.fragment.loading && !this.fragment.noMoreData && visibleItemCount > 0 && firstVisibleItem == 0 && totalItemCount == visibleItemCount - firstVisibleItem) {
            this.fragment.loadNextPage();
            this.fragment.firstPageFilled = true;
            Log.i(UMWallFragment.TAG, "fill first page.");
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Image loading pauses during a fling and resumes in every other state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            this.fragment.imageLoader.setPaused(true);
        } else {
            this.fragment.imageLoader.setPaused(false);
        }
    }
}
