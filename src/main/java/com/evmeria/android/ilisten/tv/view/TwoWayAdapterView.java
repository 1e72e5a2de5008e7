/*
 * Abstract base that only passes context and attributes to ViewGroup. The type parameter names the
 * adapter type, which TwoWayGridView sets to ListAdapter.
 */
package com.evmeria.android.ilisten.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view whose children come from an adapter; the grid listeners get it as their parent.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends ViewGroup {

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
