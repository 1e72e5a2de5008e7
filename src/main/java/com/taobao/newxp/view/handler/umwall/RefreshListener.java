/*
 * Pull-to-refresh hook that reloads the fragment's data through loadData(true, false), whereas
 * RetryClickListener calls the same method with (true, true).
 */
package com.taobao.newxp.view.handler.umwall;

import com.taobao.newxp.view.handler.pulltorefresh.OnRefreshListener;

final class RefreshListener implements OnRefreshListener {
    final UMWallFragment fragment;

    RefreshListener(UMWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.loadData(true, false);
    }
}
