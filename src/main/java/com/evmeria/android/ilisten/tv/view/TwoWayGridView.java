/*
 * Rebuilds every child from the adapter on each layout, taking fresh views with no recycling. Key
 * presses, focus changes and setSelection only change selectedPosition and request a layout.
 * onLayout then moves firstColumn so the selected column shows, places the items, marks the
 * selected one and reports the shown range. Adapter changes arrive through the registered
 * observer, which clamps the selection and relayouts.
 */
package com.evmeria.android.ilisten.tv.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Horizontal grid of two rows for the D-pad, filled column by column: position 2k on top, 2k+1
 * below. It lays out the visible columns only, keeps the selected column in view and reports the
 * visible range after each layout.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    private static final int ROWS = 2;
    private ListAdapter adapter;
    private int selectedPosition = -1;
    /**
     * Index of the leftmost shown column, so child i holds position firstColumn*ROWS+i.
     */
    private int firstColumn;
    private GridEventListener clickListener;
    private ItemScrollListener scrollListener;
    private ItemSelectListener selectListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A selection past the new end moves to the last item; an empty adapter gives -1,
            // nothing selected.
            if (selectedPosition >= adapter.getCount()) {
                selectedPosition = adapter.getCount() - 1;
            }
            requestLayout();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer relayout this grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        selectedPosition = -1;
        firstColumn = 0;
        requestLayout();
    }

    public void setOnItemClickListener(GridEventListener listener) {
        clickListener = listener;
    }

    public void setOnScrollListener(ItemScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnItemSelectedListener(ItemSelectListener listener) {
        selectListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * There is no range check here; the listener hears of the move before the relayout that
     * scrolls to it.
     */
    public void setSelection(int position) {
        selectedPosition = position;
        if (selectListener != null) {
            if (position >= 0) {
                selectListener.onItemSelected(position);
            } else {
                selectListener.onNothingSelected();
            }
        }
        requestLayout();
    }

    /**
     * Hands the item at position to the click listener; false when there is no listener or item.
     */
    public boolean performItemClick(int position) {
        if (clickListener == null || adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        // Children follow positions from firstColumn*ROWS, so this maps a position to its child.
        // An off-screen position is out of range, getChildAt returns null, and a new view is taken
        // from the adapter.
        View view = getChildAt(position - firstColumn * ROWS);
        if (view == null) {
            view = adapter.getView(position, null, this);
        }
        clickListener.onItemClick(this, view, position);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = adapter == null ? 0 : adapter.getCount();
        // With no selection, moves start from item 0.
        int selected = Math.max(selectedPosition, 0);
        int next = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                next = selected - ROWS;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right goes one column on, or to the last item when that is nearer; staying in
                // the same column means there is nowhere to go. With 5 items, 3 goes to 4, and 4
                // is refused.
                next = Math.min(selected + ROWS, count - 1);
                if (next / ROWS == selected / ROWS) {
                    next = -1;
                }
                break;
            // Up and Down only switch rows inside a column. Down from 4 of 5 items gives 5, which
            // the range check below refuses.
            case KeyEvent.KEYCODE_DPAD_UP:
                next = selected % ROWS == 1 ? selected - 1 : -1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                next = selected % ROWS == 0 ? selected + 1 : -1;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // When there is no listener or item, the default key handling gets the key.
                return performItemClick(selected) || super.onKeyDown(keyCode, event);
        }
        // A move outside 0..count-1, such as Left from column 0, is left unconsumed.
        if (next >= 0 && next < count) {
            setSelection(next);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && selectedPosition < 0 && adapter != null && adapter.getCount() > 0) {
            setSelection(0);
        }
        // Relayout on every focus change, since onLayout marks the selected child only while the
        // grid has focus.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; children are measured in onLayout.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int rowHeight = (b - t - getPaddingTop() - getPaddingBottom()) / ROWS;
        if (count == 0 || width <= 0 || rowHeight <= 0) {
            return;
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);
        // Item 0 is measured at full row height with free width to get the column width. A zero
        // width falls back to square cells.
        View first = adapter.getView(0, null, this);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
        int columnWidth = first.getMeasuredWidth() > 0 ? first.getMeasuredWidth() : rowHeight;
        // There is at least one column even when an item is wider than the grid.
        int columns = Math.max(1, width / columnWidth);
        // With 4 columns shown from column 0, selection 9 sits in column 4, so firstColumn becomes
        // 4-4+1=1.
        int selectedColumn = Math.max(selectedPosition, 0) / ROWS;
        if (selectedColumn < firstColumn) {
            firstColumn = selectedColumn;
        } else if (selectedColumn >= firstColumn + columns) {
            firstColumn = selectedColumn - columns + 1;
        }
        // Keeps the last column at the window's end: 9 items make 5 columns, so with 4 shown
        // firstColumn is at most 1. Fewer columns than fit give 0.
        firstColumn = Math.max(0, Math.min(firstColumn, (count + ROWS - 1) / ROWS - columns));
        int start = firstColumn * ROWS;
        int end = Math.min(count, start + columns * ROWS);
        for (int position = start; position < end; position++) {
            View child = adapter.getView(position, null, this);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(columnWidth, rowHeight));
            }
            // Adds the child without requesting a new layout from inside this one.
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
            int left = getPaddingLeft() + (position / ROWS - firstColumn) * columnWidth;
            int top = getPaddingTop() + (position % ROWS) * rowHeight;
            child.layout(left, top, left + columnWidth, top + rowHeight);
            child.setSelected(hasFocus() && position == selectedPosition);
        }
        if (scrollListener != null) {
            // For 20 items, 4 columns and firstColumn 1, this reports (2, 8, 20).
            scrollListener.onScroll(start, end - start, count);
        }
    }
}
