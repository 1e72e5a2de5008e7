/*
 * Receives wall results for one UMWallFragment and applies them to that fragment's views and
 * paging flags. onFirstPageLoaded handles the first result: it may make the host UMWall adopt this
 * callback's view config, fills or empties the list and ends the pull-to-refresh. On page 0 it
 * also starts a single preload. onChildPageLoaded appends later pages, and an empty page sets
 * noMoreData, which WallScrollListener reads to stop requesting more.
 */
package com.taobao.newxp.view.handler.umwall;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taobao.newxp.callback.SlotConfig;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.ViewConfig;

import java.util.List;

final class FirstPageCallback extends WallDataCallback {
    final UMWallFragment fragment;

    FirstPageCallback(UMWallFragment fragment, Context context, PromoterLoader promoterLoader, ViewConfig viewConfig) {
        super(context, promoterLoader, viewConfig);
        this.fragment = fragment;
    }

    @Override
    public final void onFirstPageLoaded(List list) {
        // Results that arrive after the fragment is detached, or while its activity is finishing,
        // are dropped so that no view is touched.
        if (this.fragment.isAdded() && this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            // Only the page the pager currently shows pushes its config to the host activity, so a
            // page in the background that finishes late does not override the visible one.
            if ((this.fragment.getActivity() instanceof UMWall) && ((UMWall) this.fragment.getActivity()).pager != null && ((UMWall) this.fragment.getActivity()).pager.getCurrentItem() == this.fragment.pageIndex) {
                ((UMWall) this.fragment.getActivity()).setCurrentConfig(this.viewConfig);
            }
            if (this.fragment.hostActivity != null && !this.fragment.hostActivity.isFinishing()) {
                Log.i(UMWallFragment.TAG, this.fragment.pageName + "  UMWallFragment eWallCallbackRevicedFirstPage.");
                this.fragment.loading = false;
                // A null or empty first page clears pageData and shows the empty view instead of
                // the list.
                if (list == null || list.size() <= 0) {
                    this.fragment.pageData = null;
                    this.fragment.showEmptyView();
                } else {
                    this.fragment.contentView.setVisibility(View.VISIBLE);
                    this.fragment.addItems(list, true);
                }
                this.fragment.loadingView.setVisibility(View.GONE);
            }
            if (this.fragment.refreshView != null) {
                this.fragment.refreshView.onRefreshComplete();
            }
            SlotConfig preloadConfig = this.loader.getConfig();
            // preloadCount limits the preload to a single run, and only page 0 starts it; the
            // preload uses the loader config's url and slotId.
            if (this.fragment.pageIndex == 0 && this.fragment.preloadCount <= 0) {
                this.fragment.preload(preloadConfig.url, preloadConfig.slotId);
                this.fragment.preloadCount++;
            }
        }
    }

    @Override
    public final void onChildPageLoaded(List list) {
        Log.i(UMWallFragment.TAG, this.fragment.pageName + "  UMWallFragment eWallCallbackRevicedChildPage.");
        if (this.fragment.isAdded() && this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && this.fragment.hostActivity != null && !this.fragment.hostActivity.isFinishing()) {
            this.fragment.footerLoadingView.setVisibility(View.GONE);
            this.fragment.loading = false;
            // loading is cleared in both branches, so scrolling can request again; an empty child
            // page sets noMoreData, which stops further requests.
            if (list == null || list.size() <= 0) {
                this.fragment.noMoreData = true;
            } else {
                this.fragment.addItems(list, false);
            }
        }
    }
}
