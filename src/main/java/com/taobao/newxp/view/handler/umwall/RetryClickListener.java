/*
 * Click handler for the error view's retry button: it hides the error view and then calls
 * loadData(true, true) to fetch the fragment's data again.
 */
package com.taobao.newxp.view.handler.umwall;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final UMWallFragment fragment;

    RetryClickListener(UMWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.errorView.setVisibility(View.GONE);
        this.fragment.loadData(true, true);
    }
}
