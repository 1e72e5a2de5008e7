/*
 * A RelativeLayout whose real click handler is fixed at construction to a
 * RelativeLayoutClickForwarder, while the overridden setOnClickListener only stores the caller's
 * listener. Each click therefore runs onClickRunnable first and then that stored listener, both
 * package fields read at click time.
 */
package com.taobao.newxp.view.handler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class UMHandleRelativeLayout extends RelativeLayout {
    View.OnClickListener clickListener;
    private static final String TAG = UMHandleRelativeLayout.class.getName();
    View.OnClickListener internalClickListener = new RelativeLayoutClickForwarder(this);
    Runnable onClickRunnable;

    public UMHandleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public UMHandleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        Log.d(TAG, "UMHandleRelativeLayout initized.");
        // Calls super directly, because this class's own override would only store the forwarder
        // in clickListener and never register it with View.
        super.setOnClickListener(this.internalClickListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Does not call super, so the forwarder stays registered and this listener is reached only
        // through it.
        this.clickListener = listener;
    }
}
