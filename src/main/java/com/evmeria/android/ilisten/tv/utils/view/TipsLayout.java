/*
 * Shows one of two inflated tip screens at a time, a loading view or an error view, and replaces
 * its children on each show call. Both views are inflated on first use and then reused, and their
 * inner text and image views are cached in fields. An error screen takes its click listener either
 * on the whole view or on a button that is otherwise hidden. In TV mode the button also takes
 * focus when shown.
 */
package com.evmeria.android.ilisten.tv.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeria.android.ilisten.tv.AppConfig;
import com.evmeria.android.ilisten.tv.R;

/**
 * 显示加载提示布局
 * 应用加载时显示的提示界面，调用showLoading和showError来更新界面
 * 错误界面中，若不设置回调，则显示的界面可以被点击，但不进行处理
 */


public class TipsLayout extends RelativeLayout {
    LayoutInflater inflater;
    View loadingLayout, errorLayout;
    TextView loadingText, errorText;
    ImageView errorImage;
    TextView errorButton;
    /**
     * Only the first getErrorLayout call reads this, since the error view is inflated once.
     */
    private boolean useStandardErrorLayout = true;


    public TipsLayout(Context context) {
        this(context, null);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        // standardErrorLayout chooses between the standard and the taller error layout. It
        // defaults to standard.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TipsLayout);
        useStandardErrorLayout = ta.getBoolean(R.styleable.TipsLayout_standardErrorLayout, true);
        inflater = LayoutInflater.from(context);
        ta.recycle();
        // In TV mode a focusable child, such as the error button, gets focus before this layout
        // does.
        if (AppConfig.isTvMode)
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);


        setGravity(Gravity.CENTER);
    }

    /**
     * 获取加载布局
     */
    public View getLoadingLayout() {
        if (loadingLayout == null) {
            // Inflated without a parent. showLoading adds it with match-parent size.
            loadingLayout = inflater.inflate(R.layout.tipslayout_loading_layout, null);
            loadingText = (TextView) loadingLayout.findViewById(R.id.tipslayout_loading_text);
        }
        return loadingLayout;
    }

    /**
     * 获取错误布局
     */
    public View getErrorLayout() {
        if (errorLayout == null) {
            if (useStandardErrorLayout) {
                errorLayout = inflater.inflate(R.layout.tipslayout_error_layout, null);
            } else {
                errorLayout = inflater.inflate(R.layout.tipslayout_error_layout_height, null);
            }
            errorText = (TextView) errorLayout.findViewById(R.id.tipslayout_error_text);
            errorImage = (ImageView) errorLayout.findViewById(R.id.tipslayout_error_img);
            errorButton = (TextView) errorLayout.findViewById(R.id.tipslayout_error_btn);
        }
        // Every call clears the previous listener and hides the button, which only
        // setErrorButtonClickListener shows. Even a null listener makes the view clickable,
        // so the error screen still swallows clicks without acting on them.
        errorLayout.setOnClickListener(null);
        errorButton.setVisibility(View.GONE);
        return errorLayout;
    }

    /**
     * 获取错误布局，并且设置单击事件
     *
     * @param listener 响应事件
     */
    public View setErrorClickListener(OnClickListener listener) {
        // getErrorLayout inflates the view if needed and resets its listener and button, so the
        // listener set here replaces any earlier one.
        getErrorLayout();
        errorLayout.setOnClickListener(listener);
        return errorLayout;
    }

    /**
     * 获取错误布局，并且在按钮上设置单击事件
     *
     * @param listener 响应事件
     */
    public View setErrorButtonClickListener(OnClickListener listener) {
        getErrorLayout();
        // The button is made focusable and asks for focus only in TV mode.
        if (AppConfig.isTvMode) {
            errorButton.setFocusable(true);
            errorButton.requestFocus();
        }
        errorButton.setVisibility(View.VISIBLE);
        errorButton.setOnClickListener(listener);
        return errorLayout;
    }

    public void showError(int resId, int image) {
        showError(resId, image, null);
    }

    public void showError(int resId, int image, OnClickListener listener) {
        this.setVisibility(View.VISIBLE);
        // A resId of zero or less means no text, so the string overload shows an empty
        // description.
        this.showError(resId <= 0 ? "" : getResources().getString(resId), image, listener);
    }

    public void showError(CharSequence desc, int image, OnClickListener listener) {
        this.setVisibility(View.VISIBLE);
        this.removeAllViews();
        // Only one tip view is ever a child at a time.
        this.addView(setErrorClickListener(listener), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorText.setText(TextUtils.isEmpty(desc) ? "" : desc);
        // An image of zero or less falls back to the default failure drawable.
        errorImage.setImageResource(image <= 0 ? R.drawable.tips_error_load_failure : image);
    }

    public void showErrorWithButton(int resId, int image, OnClickListener listener) {
        this.setVisibility(View.VISIBLE);
        this.showErrorWithButton(resId <= 0 ? "" : getResources().getString(resId), image, listener);
    }

    public void showErrorWithButton(CharSequence desc, int image, OnClickListener listener) {
        this.setVisibility(View.VISIBLE);
        this.removeAllViews();
        // Unlike showError, the listener goes on the button. The whole error view keeps the null
        // listener set by getErrorLayout.
        this.addView(setErrorButtonClickListener(listener), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorText.setText(TextUtils.isEmpty(desc) ? "" : desc);
        errorImage.setImageResource(image <= 0 ? R.drawable.tips_error_load_failure : image);
    }

    public void showLoading() {
        this.showLoading("");
    }

    public void showLoading(CharSequence text) {
        this.setVisibility(View.VISIBLE);
        this.removeAllViews();
        this.addView(getLoadingLayout(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Makes this layout itself clickable, so it takes touches while loading shows.
        this.setClickable(true);
        // Empty or null text falls back to the default loading string.
        loadingText.setText(TextUtils.isEmpty(text) ? getResources().getString(R.string.tipslayout_loading_content) : text);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Listeners go to the tip view currently shown, not to this layout. With no child, the
        // call does nothing, and the next show call replaces the child anyway.
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(onClickListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }
}
