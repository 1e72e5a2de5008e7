/*
 * Builds a horizontal row of TextView items from a list of strings and moves a selection along it
 * with D-pad keys, for a TV navigation bar. setDataList rebuilds the children. Once each child is
 * laid out, its centre x is stored in itemCenterX, click handling is wired, and the default index
 * is applied. onKeyDown moves selectedIndex, restyles the old and new items through
 * applyItemState, slides the optional cursor view to the stored centre and reports the move to the
 * navigation listener. Focus changes switch the current item between its focused and selected
 * looks and show or hide the cursor.
 */
package com.evmeria.android.ilisten.tv.utils.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeria.android.ilisten.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航控件
 */

public class NavigationLinearLayout extends LinearLayout {

    private NavigationListener navigationListener;
    private ItemClickListener itemClickListener;
    private NavigationCursorView cursorView;


    /**
     * Text for each child, in child order. refreshItems adds or removes children until their count
     * matches this list.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Centre x of each item, keyed by position and filled only after layout. A missing key reads
     * as 0, which callers treat as not yet measured.
     */
    private SparseIntArray itemCenterX = new SparseIntArray();
    /**
     * selectedIndex is the keyed item and can sit one past the last child after DPAD_RIGHT.
     * clickedIndex is the last item given STATE_CLICKED. -1 means none.
     */
    private int selectedIndex = -1, clickedIndex = -1;

    private float textSize;//字体大小(sp)
    private float focusScale;//缩放比例
    private int selectedColor;//选中颜色
    private int normalColor;//未选中颜色
    private int shadowColor;//阴影颜色
    private int defaultIndex;//默认定位index
    /**
     * "same" gives every item the fixed itemWidth with centred text. "self" keeps the text width
     * and adds itemWidth of padding on each side. getItemView leaves the item unsized for any
     * other value.
     */
    private String itemLayoutMode = "self";//item布局模式

    //item宽度,一般相同按照屏幕宽度比例设定,不同一般根据字符长度自行
    private int itemWidth;

    public interface NavigationListener {
        /**
         * position is selectedIndex. It can be -1 before the default item is laid out, or
         * getChildCount() after stepping right past the last item.
         */
        void onKeyNavigate(int position, int keyCode);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }


    public NavigationLinearLayout(Context context) {
        this(context, null);
    }

    public NavigationLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            // When attrs is null, every field keeps its initial value, the layout mode "self"
            // included.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.home_Navigation);
            textSize = a.getInteger(R.styleable.home_Navigation_nav6TextSize, 20);
            focusScale = a.getFloat(R.styleable.home_Navigation_nav2FocusScale, 1.1f);
            normalColor = a.getColor(R.styleable.home_Navigation_nav4NormalColor, 0xffffffff);
            selectedColor = a.getColor(R.styleable.home_Navigation_nav5SelectedColor, 0xff0000ff);
            shadowColor = a.getColor(R.styleable.home_Navigation_nav3ShadowColor, 0xffff0000);
            defaultIndex = a.getInteger(R.styleable.home_Navigation_nav1DefaultIndex, 0);
            String mode = a.getString(R.styleable.home_Navigation_nav8Mode);
            itemLayoutMode = TextUtils.isEmpty(mode) ? "self" : mode;
            // The attribute is a fraction of screen width. With the default 0.05 on a 1920 px wide
            // screen, itemWidth is 96 px, used as the width or the side padding depending on the
            // mode.
            itemWidth = (int) (a.getFloat(R.styleable.home_Navigation_nav7ItemWidth, 0.05f) * getResources().getDisplayMetrics().widthPixels);
            a.recycle();
        }
    }

    /**
     * The same list object is kept. Changes made to it later only reach the children on another
     * setDataList call.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
        refreshItems();
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
        // Calls back at once with the current selection, which is -1 if no default item has been
        // laid out yet.
        if (null != navigationListener)
            navigationListener.onKeyNavigate(selectedIndex, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public void setNavigationClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // refreshItems attaches click handlers only if this listener is set when the items are
        // laid out, so set it before that layout pass.
        if (null != itemClickListener)
            itemClickListener.onItemClick(selectedIndex);
    }

    public void setNavigationCursorView(NavigationCursorView cursorView) {
        this.cursorView = cursorView;
        // Places the cursor only if the selected item already has a measured centre. Otherwise,
        // refreshItems places it when the default item is laid out.
        int cursorX = itemCenterX.get(selectedIndex);
        if (cursorX != 0 && null != cursorView)
            cursorView.locateTo(cursorX);
    }


    /**
     * Drops the old centres and adds or removes children at the end until the counts match. It
     * then resets the previous selection to normal and gives each TextView its text plus a
     * one-shot layout listener.
     */
    private void refreshItems() {
        if (itemCenterX.size() != 0)
            itemCenterX.clear();

        if (dataList.size() > getChildCount()) {
            do {
                addView(getItemView());
            } while (dataList.size() > getChildCount());
        } else if (dataList.size() < getChildCount()) {
            do {
                removeViewAt(getChildCount() - 1);
            } while (dataList.size() < getChildCount());
        }
        // Only resets the old item if it still exists after trimming.
        if (selectedIndex != -1 && selectedIndex < getChildCount())
            applyItemState(selectedIndex, STATE_NORMAL);

        for (int i = 0; i <= getChildCount() - 1; i++) {
            final TextView textView = (TextView) getChildAt(i);
            textView.setText(dataList.get(i));
            final int position = i;
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the centre and handlers are set only once per refresh for
                    // this view.
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Centre in the parent's coordinates: a 100 px wide item at left 200 inside a
                    // bar at left 40 gives 50 + 200 + 40 = 290.
                    final int centerX = textView.getWidth() / 2 + textView.getLeft() + getLeft();
                    itemCenterX.put(position, centerX);

                    // Click handling is attached only if a click listener exists during this
                    // layout pass.
                    if (itemClickListener != null) {
                        textView.setClickable(true);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override public void onClick(View v) {
                                // Resets the previously clicked item before marking the new one.
                                if (clickedIndex != -1)
                                    applyItemState(clickedIndex, STATE_NORMAL);
                                applyItemState(position, STATE_CLICKED);
                                itemClickListener.onItemClick(position);
                                if (cursorView != null)
                                    cursorView.locateTo(centerX);
                            }
                        });
                    }

                    // Only the default item's layout sets the selection. If defaultIndex matches
                    // no child, refreshing selects nothing.
                    if (defaultIndex == position) {
                        selectedIndex = defaultIndex;
                        if (navigationListener != null)
                            applyItemState(selectedIndex, isFocused() ? STATE_FOCUSED : STATE_SELECTED);
                        if (itemClickListener != null) {
                            applyItemState(selectedIndex, STATE_CLICKED);
                            textView.setClickable(true);
                            // performClick runs the handler set just above, which marks the item
                            // clicked, calls onItemClick and moves the cursor.
                            textView.performClick();
                        }
                        if (cursorView != null)
                            cursorView.locateTo(centerX);

                        if (navigationListener != null)
                            navigationListener.onKeyNavigate(selectedIndex, KeyEvent.KEYCODE_DPAD_LEFT);
                    }
                }
            });
        }
    }

    /**
     * Item looks for applyItemState. The values only need to be distinct switch labels.
     */
    private static final int STATE_NORMAL = 666;//未选中
    private static final int STATE_SELECTED = 667;//选中未获取焦点
    private static final int STATE_FOCUSED = 668;//获取焦点
    private static final int STATE_CLICKED = 669;//点击

    /**
     * Sets an item's scale, shadow and selected flag, and the flag picks the selected colour from
     * the ColorStateList built in getItemView. Indexes without a child, such as -1 or
     * getChildCount(), are ignored.
     */
    private void applyItemState(int index, int state) {
        View view = getChildAt(index);
        if (null == view)
            return;

        switch (state) {
            case STATE_NORMAL:
                ViewCompat.animate(view)
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationZ(0)
                        .start();

                ((TextView) view).setShadowLayer(0, 0, 0, shadowColor);
                view.setSelected(false);
                break;
            case STATE_SELECTED:
                ViewCompat.animate(view)
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationZ(0)
                        .start();
                // The shadow and flag are applied only if the item is not already selected.
                if (!view.isSelected()) {
                    ((TextView) view).setShadowLayer(25, 0, 0, shadowColor);
                    view.setSelected(true);
                }
                break;
            case STATE_FOCUSED:
                ViewCompat.animate(view)
                        .scaleX(focusScale)
                        .scaleY(focusScale)
                        .translationZ(0)
                        .start();

                if (!view.isSelected()) {
                    ((TextView) view).setShadowLayer(25, 0, 0, shadowColor);
                    view.setSelected(true);
                }
                break;
            case STATE_CLICKED:
                ViewCompat.animate(view)
                        .scaleX(focusScale)
                        .scaleY(focusScale)
                        .translationZ(0)
                        .start();
                if (!view.isSelected()) {
                    ((TextView) view).setShadowLayer(25, 0, 0, shadowColor);
                    view.setSelected(true);
                }
                // The clicked index is remembered so the next click can reset this item to
                // STATE_NORMAL.
                clickedIndex = index;
                break;
        }
    }


    /**
     * Moves the selection as the key would while the bar has focus, for keys pressed elsewhere.
     */
    public void navigate(int keyCode) {
        // The event is ACTION_DOWN, so it passes the same check in onKeyDown as a real key press.
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Stops at the first item. The key is still consumed, so the superclass does
                    // not handle it.
                    if (selectedIndex > 0) {
                        applyItemState(selectedIndex, STATE_NORMAL);
                        selectedIndex--;
                        applyItemState(selectedIndex, STATE_FOCUSED);

                        // Moves the cursor only if the new item has a measured centre. Key moves
                        // use translateTo, while layout and clicks use locateTo.
                        int translateTo = itemCenterX.get(selectedIndex);
                        if (translateTo != 0 && cursorView != null)
                            cursorView.translateTo(translateTo);

                        if (null != navigationListener)
                            navigationListener.onKeyNavigate(selectedIndex, keyCode);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Allows one step past the last item. With 3 items, index 2 becomes 3;
                    // applyItemState ignores 3 and its centre lookup returns 0, so the cursor
                    // stays.
                    if (selectedIndex < getChildCount()) {
                        applyItemState(selectedIndex, STATE_NORMAL);
                        selectedIndex++;
                        applyItemState(selectedIndex, STATE_FOCUSED);

                        int translateTo = itemCenterX.get(selectedIndex);
                        if (translateTo != 0 && cursorView != null)
                            cursorView.translateTo(translateTo);

                        if (null != navigationListener) {
                            // At the overflow position the last item is shown as selected rather
                            // than focused, and the listener is told position getChildCount().
                            if (selectedIndex == getChildCount())
                                applyItemState(selectedIndex - 1, STATE_SELECTED);
                            navigationListener.onKeyNavigate(selectedIndex, keyCode);
                        }
                    } else if (selectedIndex == getChildCount()) {
                        applyItemState(selectedIndex - 1, STATE_SELECTED);
                        if (null != navigationListener)
                            navigationListener.onKeyNavigate(selectedIndex, keyCode);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (null != navigationListener)
                        navigationListener.onKeyNavigate(selectedIndex, keyCode);
                    // Up and down are reported but not consumed; they fall through to the
                    // superclass.
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (null != navigationListener)
                        navigationListener.onKeyNavigate(selectedIndex, keyCode);
                    // Menu is reported and consumed.
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Pulls an overflow selection back onto the last item before restyling it.
        if (selectedIndex == getChildCount())
            selectedIndex -= 1;
        applyItemState(selectedIndex, gainFocus ? STATE_FOCUSED : STATE_SELECTED);
        if (cursorView != null)
            cursorView.setVisibility(gainFocus ? View.VISIBLE : View.INVISIBLE);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private TextView getItemView() {
        // The selected state comes first because ColorStateList uses the first matching state set,
        // and the empty set matches every state.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected},//选中状态
                new int[]{}//默认状态
        };
        int[] colors = new int[]{selectedColor, normalColor};
        ColorStateList csl = new ColorStateList(states, colors);
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(csl);
        textView.setIncludeFontPadding(false);
        // Picks the sizing described at itemLayoutMode.
        switch (itemLayoutMode) {
            case "same":
                textView.setLayoutParams(new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                break;
            case "self":
                textView.setPadding(itemWidth, 0, itemWidth, 0);
                break;
        }
        return textView;
    }
}
