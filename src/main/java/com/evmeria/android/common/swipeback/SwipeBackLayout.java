/*
 * FrameLayout that wraps an activity's content and lets DragHelper slide it off a configured edge.
 * The constructor reads style attributes for edge size, tracked edges and shadow drawables.
 * attachToActivity then moves the decor's first child into this layout and puts the layout in its
 * place. While a drag runs, EdgeDragCallback updates contentLeft, contentTop and swipeProgress;
 * onLayout positions the content from them, and drawChild paints edge shadows and a dimming scrim
 * that fade as progress grows.
 */
package com.evmeria.android.common.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evmeria.android.common.AttrIds;
import com.evmeria.android.common.DrawableIds;
import com.evmeria.android.common.StyleIds;
import com.evmeria.android.common.StyleableIds;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
	/** 左、右、下、全部边 */
	private static final int[] edgeFlags = new int[] { 1, 2, 8, 11 };

	/** 默认触发阈值(0 ~ 1.0f) */
	float swipeThreshold = 0.3f;

	private boolean swipeEnabled = true;
	/** 背景色（#AARRGGBB） */
	private int scrimColor = 0x99000000;
	/** 遮底透明度(0 ~ 1.0f) */
	private float scrimOpacity;

	/** 当前滑动的触摸边位mask */
	int activeEdge;
	/** 跟踪的触摸边 */
	int trackingEdges;

	/** 当前滑动进度 */
	float swipeProgress;

	/**
	 * Offset of the content's top-left corner, written by the drag callback and applied in
	 * onLayout.
	 */
	int contentLeft;
	int contentTop;

	/**
	 * Created on the first addListener call; readers check it for null first.
	 */
	List<SwipeListener> listeners;

	Activity activity;
	View contentView;

	/**
	 * Reused by drawChild so that no Rect is allocated per frame.
	 */
	private Rect hitRect = new Rect();

	Drawable leftShadow;
	Drawable rightShadow;
	Drawable bottomShadow;

	DragHelper dragHelper;
	/**
	 * True only while onLayout runs, so requestLayout calls caused by laying out the content are
	 * dropped instead of starting another pass.
	 */
	private boolean inLayout;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.swipeBackLayoutStyle);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		// Created first because the attribute values below are applied to it.
		dragHelper = DragHelper.create(this,
				new EdgeDragCallback(this));

		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableIds.SwipeBackLayout, defStyle,
				StyleIds.SwipeBackLayout_Style);

		// Index 0 is read as the edge size; a missing or non-positive value leaves DragHelper's
		// edge size untouched.
		int edgeSize = ta.getDimensionPixelSize(
				0, -1);
		if (edgeSize > 0) {
			dragHelper.setEdgeSize(edgeSize);
		}

		// The mode indexes edgeFlags and defaults to 0, left only; mode 3 tracks all edges as 11 =
		// 1|2|8. A mode outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		int touchMode = ta
				.getInt(1, 0);
		trackingEdges = edgeFlags[touchMode];
		dragHelper.setEdgeTrackingEnabled(trackingEdges);

		int leftShadowResId = ta.getResourceId(
				2,
				DrawableIds.shadow_left);
		int rightShadowResId = ta.getResourceId(
				3,
				DrawableIds.shadow_right);
		int bottomShadowResId = ta.getResourceId(
				4,
				DrawableIds.shadow_bottom);
		// Shadows are loaded for all three edges whatever the tracking mode, so every tracked edge
		// has one in drawChild.
		setEdgeDrawable(leftShadowResId, 1);
		setEdgeDrawable(rightShadowResId, 2);
		setEdgeDrawable(bottomShadowResId, 8);

		ta.recycle();

		final float density = getResources().getDisplayMetrics().density;
		// 400 scaled by screen density; density 2 gives 800.
		final float minVel = 400 * density;

		dragHelper.setMinVelocity(minVel);
	}

	/**
	 * 设置触边滑动时的阴影Drawable
	 */
	private void setEdgeDrawable(int resId, int edgeFlag) {
		// Only the first matching bit is used, so a combined flag sets a single drawable.
		Drawable d = getResources().getDrawable(resId);
		if ((edgeFlag & 1) != 0) {
			leftShadow = d;
		} else if ((edgeFlag & 2) != 0) {
			rightShadow = d;
		} else if ((edgeFlag & 8) != 0) {
			bottomShadow = d;
		}

		invalidate();
	}

	/**
	 * Expects the decor's first child to be the activity's content, so it must run once that
	 * content exists. The child gets the theme's window background, is moved from the decor into
	 * this layout, and the layout takes its place in the decor.
	 */
	public final void attachToActivity(Activity activity) {
		this.activity = activity;

		TypedArray ta = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = ta.getResourceId(0, 0);
		ta.recycle();

		ViewGroup decor = ((ViewGroup) activity.getWindow().getDecorView());
		ViewGroup decorChild = ((ViewGroup) decor.getChildAt(0));
		decorChild.setBackgroundResource(background);
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		decor.addView(this);
	}

 
	public final void addListener(SwipeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<SwipeListener>();
		}
		listeners.add(listener);
	}

	@Override
	public void computeScroll() {
		// Scrim and shadow strength fall linearly as progress rises: progress 0.25 gives opacity
		// 0.75.
		scrimOpacity = 1 - swipeProgress;
		// Keeps redrawing each animation frame while DragHelper is still settling a released view.
		if (dragHelper.continueSettling()) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean isContent = child == contentView;
		boolean drawContent = super.drawChild(canvas, child, drawingTime);

		// Shadows and scrim are drawn only around the content view, only while the drag state is
		// not 0 (a drag or settle in progress), and only while opacity is positive.
		if (scrimOpacity > 0 && isContent
				&& dragHelper.getViewDragState() != 0) {
			final Rect childRect = this.hitRect;
			// Shadows sit just outside the content's current bounds, so they travel with it.
			child.getHitRect(childRect);

			if ((trackingEdges & 1) != 0) {
				leftShadow.setBounds(childRect.left
						- leftShadow.getIntrinsicWidth(), childRect.top,
						childRect.left, childRect.bottom);
				// Shadow alpha is 255 scaled by opacity: opacity 0.5 gives 127.
				leftShadow.setAlpha((int) (0xFF * scrimOpacity));
				leftShadow.draw(canvas);
			}

			if ((trackingEdges & 2) != 0) {
				rightShadow.setBounds(childRect.right, childRect.top,
						childRect.right + rightShadow.getIntrinsicWidth(),
						childRect.bottom);
				rightShadow.setAlpha((int) (0xFF * scrimOpacity));
				rightShadow.draw(canvas);
			}

			if ((trackingEdges & 8) != 0) {
				bottomShadow.setBounds(childRect.left, childRect.bottom,
						childRect.right, childRect.bottom
								+ bottomShadow.getIntrinsicHeight());
				bottomShadow.setAlpha((int) (0xFF * scrimOpacity));
				bottomShadow.draw(canvas);
			}

			// 按滑动进度绘制半透明背景
			int baseAlpha = (scrimColor & 0xFF000000) >>> 24;
			// The scrim keeps scrimColor's RGB and scales its alpha: base 0x99 is 153, so opacity
			// 0.6 yields 91.
			int alpha = (int) (baseAlpha * scrimOpacity);
			int color = alpha << 24 | (scrimColor & 0xFFFFFF);

			// Clipping limits the scrim to the strip the moving content has uncovered, between the
			// screen edge and the content.
			if ((activeEdge & 1) != 0) {
				canvas.clipRect(0, 0, child.getLeft(), getHeight());
			} else if ((activeEdge & 2) != 0) {
				canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
			} else if ((activeEdge & 8) != 0) {
				canvas.clipRect(child.getLeft(), child.getBottom(), getRight(),
						getHeight());
			}
			canvas.drawColor(color);
		}
		return drawContent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return false;
		}
		boolean interceptForDrag = false;
		try {
			interceptForDrag = dragHelper.shouldInterceptTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			// 多点触摸时可能抛出此异常
			return false;
		}
		return interceptForDrag;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		inLayout = true;
		if (contentView != null) {
			// The content is laid out at its measured size, shifted by the drag offset; measuring
			// is left to FrameLayout.
			contentView.layout(contentLeft, contentTop, contentLeft
					+ contentView.getMeasuredWidth(), contentTop
					+ contentView.getMeasuredHeight());
		}
		inLayout = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!swipeEnabled) {
			return false;
		}
		// Always consumes the event so that DragHelper receives the rest of the gesture.
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

}
