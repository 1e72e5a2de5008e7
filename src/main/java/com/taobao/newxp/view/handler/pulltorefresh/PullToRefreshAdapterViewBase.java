/*
 * Adds pull-to-refresh behaviour to a list view held by PullToRefreshBase. It registers itself as
 * the list's scroll listener and judges from the adapter and child positions whether the list sits
 * at its top or bottom edge. It also keeps optional indicator views in the wrapper frame in step
 * with the mode and refresh state. The base class drives this through hooks: updateLoadingLayouts
 * adds or removes indicators, onPullStarted and onPullEnded switch the active indicator, and
 * scroll and refresh callbacks re-run updateIndicatorVisibility. Every indicator step is gated by
 * shouldShowIndicators.
 */
package com.taobao.newxp.view.handler.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.newxp.common.resource.ResourceHelper;

public abstract class PullToRefreshAdapterViewBase extends
		PullToRefreshBase implements AbsListView.OnScrollListener {

	/**
	 * Top-right indicator; it exists only while indicators are shown and the mode permits pulling
	 * from the start, otherwise it is null.
	 */
	private com.taobao.newxp.view.handler.pulltorefresh.internal.IndicatorLayout headerLoadingLayout;
	private com.taobao.newxp.view.handler.pulltorefresh.internal.IndicatorLayout footerLoadingLayout;
	private boolean showIndicator;
	/**
	 * Only refreshed in onScroll while scrollHandler is set, so it can hold a stale value
	 * otherwise.
	 */
	private boolean isLastItemVisible;
	private ScrollHandler scrollHandler;
	private AbsListView.OnScrollListener userScrollListener;
	private View emptyView;
	/**
	 * When false, onScrollChanged moves the empty view's content with this view's scroll.
	 */
	private boolean fixedHeader = true;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            - Context
	 */
	public PullToRefreshAdapterViewBase(Context context) {
		// refreshableView is cast to AbsListView here and throughout, so the base must supply a
		// list view; this class listens to its scrolls and forwards them on.
		super(context);
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	/**
	 * Constructor that allows you to specify the mode that this view will
	 * use.
	 * 
	 * @param context
	 *            - Context
	 * @param mode
	 *            - The mode that this view will use
	 */
	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	/**
	 * Constructor that allows you to specify both the mode that this view
	 * will use and the anim style for the loading icon.
	 * 
	 * @param context
	 *            - Context
	 * @param mode
	 *            - The mode that this view will use
	 */
	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            - Context
	 * @param attrs
	 *            - AttributeSet
	 */
	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	/** 
	 * Add a view which will be displayed when the list view is empty.
	 */
	public final void setEmptyView(View view) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (view != null) {
			// A clickable empty view consumes its own touches instead of passing them to views
			// beneath it.
			view.setClickable(true);
			// A view can have only one parent, so it is detached first; adding it to the wrapper
			// while still attached elsewhere would throw.
			ViewParent parent = view.getParent();
			if ((parent != null)
					&& ((parent instanceof ViewGroup)))
				((ViewGroup) parent).removeView(view);
			android.view.ViewGroup.LayoutParams params = view
					.getLayoutParams();
			FrameLayout.LayoutParams frameParams = null;
			if (params != null) {
				// The params are copied as FrameLayout params: gravity is kept from LinearLayout
				// params, otherwise CENTER.
				frameParams = new FrameLayout.LayoutParams(
						params);
				if ((params instanceof LinearLayout.LayoutParams))
					frameParams.gravity = ((LinearLayout.LayoutParams) params).gravity;
				else
					frameParams.gravity = Gravity.CENTER;
			}
			// Without existing params the wrapper applies its default layout params.
			if (frameParams != null)
				wrapper.addView(view, frameParams);
			else
				wrapper.addView(view);
		}
		// A null view still reaches the list here, clearing its empty view, and emptyView becomes
		// null.
		if ((refreshableView instanceof com.taobao.newxp.view.handler.pulltorefresh.internal.EmptyViewSetter))
			((com.taobao.newxp.view.handler.pulltorefresh.internal.EmptyViewSetter) refreshableView)
					.setEmptyViewInternal(view);
		else
			((AbsListView) refreshableView).setEmptyView(view);
		this.emptyView = view;
	}

	/**
	 * Indicates whether the indicators should be shown or not.
	 */
	private boolean shouldShowIndicators() {
		// Both the styled showIndicator flag and enabled pull-to-refresh are required.
		return (this.showIndicator) && (isPullToRefreshEnabled());
	}

	/**
	 * Updates the visibility of the indicators based on the current scroll
	 * position and state.
	 */
	private void updateIndicatorVisibility() {
		if (this.headerLoadingLayout != null) {
			// The header indicator hides while refreshing or when the list is not at its top, and
			// shows otherwise; the isVisible checks avoid repeated show or hide calls.
			if ((isRefreshing()) || (!isReadyForPullStart())) {
				if (this.headerLoadingLayout.isVisible())
					this.headerLoadingLayout.hide();
			} else if (!this.headerLoadingLayout.isVisible())
				this.headerLoadingLayout.show();
		}
		if (this.footerLoadingLayout != null) {
			if ((isRefreshing()) || (!isReadyForPullEnd())) {
				if (this.footerLoadingLayout.isVisible())
					this.footerLoadingLayout.hide();
			} else if (!this.footerLoadingLayout.isVisible())
				this.footerLoadingLayout.show();
		}
	}

	@Override
	protected final void onPullStarted() {
		super.onPullStarted();
		// Only the indicator for the current pull direction switches state; any other mode does
		// nothing.
		if (shouldShowIndicators())
			switch (getCurrentMode()) {
			case PULL_FROM_START:
				headerLoadingLayout.pullToRefresh();
				return;
			case PULL_FROM_END:
				footerLoadingLayout.pullToRefresh();
				return;
			default:
				return;
			}
	}

	@Override
	protected void readStyleAttributes(TypedArray attrs) {
		// When the attribute is absent, indicators default to on only if over-scroll refresh is
		// off.
		this.showIndicator = attrs.getBoolean(ResourceHelper.getInstance(
				getContext()).styleable("PullToRefresh_ptrShowIndicator"), (!isPullToRefreshOverScrollEnabled()));
	}

	@Override
	protected void onRefreshingChanged(boolean refreshing) {
		super.onRefreshingChanged(refreshing);
		if (shouldShowIndicators()) {
			updateIndicatorVisibility();
		}
	}

	@Override
	protected final void onPullEnded() {
		super.onPullEnded();
		if (shouldShowIndicators())
			switch (getCurrentMode()) {
			case PULL_FROM_START:
				headerLoadingLayout.releaseToRefresh();
				return;
			case PULL_FROM_END:
				footerLoadingLayout.releaseToRefresh();
				return;
			default:
				return;
			}
	}

	/**
	 * Called when Pull-To-Refresh has finished.
	 */
	@Override
	protected void onRefreshFinished() {
		super.onRefreshFinished();
		if (shouldShowIndicators())
			updateIndicatorVisibility();
	}

	/**
	 * True when the list is empty or its first child is fully shown at the top.
	 */
	@Override
	protected final boolean isReadyForPullStart() {
		// A missing or empty adapter counts as ready, so an empty list can always be pulled.
		Adapter adapter = ((AbsListView) refreshableView).getAdapter();
		boolean ready = false;
		if (null == adapter || adapter.isEmpty())
			return true;
		int firstVisible = ((AbsListView) refreshableView).getFirstVisiblePosition();
		// Example: first visible position 0 with child 0 at top 0 and list top 0 gives true; child
		// top -5 means it is partly scrolled off, giving false.
		if (firstVisible <= 1) {
			View view = ((AbsListView) refreshableView)
					.getChildAt(0);
			if (null != view)
				ready = ((AbsListView) refreshableView)
						.getTop() <= view.getTop();
		}
		return ready;
	}

	/**
	 * True when the list is empty or its last child is fully shown at the bottom.
	 */
	@Override
	protected final boolean isReadyForPullEnd() {
		boolean ready = false;
		Adapter adapter = ((AbsListView) refreshableView).getAdapter();
		if ((null == adapter) || (adapter.isEmpty()))
			return true;
		// lastIndex is the last adapter index; a list of 20 items gives 19.
		int lastIndex = -1 + ((AbsListView) refreshableView).getCount();
		int lastVisible = ((AbsListView) refreshableView).getLastVisiblePosition();
		// With 20 items, lastIndex is 19, so a last visible position of 18 or 19 qualifies; with
		// first visible 12 and last 19, child index 7 is checked, and the list's bottom must reach
		// that child's bottom.
		if (lastVisible >= lastIndex - 1) {
			int childIndex = lastVisible - ((AbsListView) refreshableView)
					.getFirstVisiblePosition();
			View view = ((AbsListView) refreshableView).getChildAt(childIndex);
			if (null != view)
				ready = ((AbsListView) refreshableView)
						.getBottom() >= view.getBottom();
		}
		return ready;
	}

	@Override
	protected final void updateLoadingLayouts() {
		super.updateLoadingLayouts();
		if (shouldShowIndicators()) {
			Mode mode = getMode();
			FrameLayout wrapper = getRefreshableViewWrapper();
			FrameLayout.LayoutParams params;
			// 上面加圆点
			if (mode.permitsPullFromStart() && (this.headerLoadingLayout == null)) {
				this.headerLoadingLayout = new com.taobao.newxp.view.handler.pulltorefresh.internal.IndicatorLayout(
						getContext(), Mode.PULL_FROM_START);
				// Gravity 53 is TOP|RIGHT.
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.rightMargin = getResources()
						.getDimensionPixelSize(
								IndicatorDimens.rightMarginRes(getContext()));
				params.gravity = 53;
				wrapper.addView(this.headerLoadingLayout,
						params);
			} else if ((!mode.permitsPullFromStart()) && (this.headerLoadingLayout != null)) {
				wrapper.removeView(headerLoadingLayout);
				headerLoadingLayout = null;
			}
			// 底下加圆点
			if (mode.permitsPullFromEnd() && (this.footerLoadingLayout == null)) {
				this.footerLoadingLayout = new com.taobao.newxp.view.handler.pulltorefresh.internal.IndicatorLayout(
						getContext(), Mode.PULL_FROM_END);
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.rightMargin = getResources()
						.getDimensionPixelSize(
								IndicatorDimens.rightMarginRes(getContext()));
				// Gravity 85 is BOTTOM|RIGHT, placing the footer indicator in the lower right
				// corner.
				params.gravity = 85;
				wrapper.addView(this.footerLoadingLayout,
						params);
			} else if ((!mode.permitsPullFromEnd()) && (this.footerLoadingLayout != null)) {
				wrapper.removeView(this.footerLoadingLayout);
				this.footerLoadingLayout = null;
			}
		} else {
			// With indicators off, both are removed and nulled, so later hooks that check for null
			// skip them.
			if (headerLoadingLayout != null) {
				getRefreshableViewWrapper().removeView(this.headerLoadingLayout);
				this.headerLoadingLayout = null;
			}
			if (this.footerLoadingLayout != null) {
				getRefreshableViewWrapper()
						.removeView(this.footerLoadingLayout);
				this.footerLoadingLayout = null;
			}
		}
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (this.scrollHandler != null) {
			// Example: 20 items, first visible 15 and 4 visible gives 19 >= 19, true; an empty
			// list is always false.
			this.isLastItemVisible = ((totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1));
		}
		if (shouldShowIndicators())
			updateIndicatorVisibility();
		if (this.userScrollListener != null)
			this.userScrollListener.onScroll(absListView, firstVisibleItem,
					visibleItemCount, totalItemCount);
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		// Applies the negated scroll offset to the empty view's content, only when the header is
		// not fixed.
		if (this.emptyView != null && (!this.fixedHeader))
			this.emptyView.scrollTo(-left, -top);
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView,
			int scrollState) {
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (this.scrollHandler != null)
				&& (this.isLastItemVisible)) {
			ScrollHandler handler = this.scrollHandler;
		}
		// The user's listener is called after this class's own handling, for both scroll
		// callbacks.
		if (this.userScrollListener != null)
			this.userScrollListener.onScrollStateChanged(absListView,
					scrollState);
	}
}
