/*
 * Drag policy for SwipeBackLayout's DragHelper. It decides which tracked edge a touch started on,
 * limits the content view to sliding away from that edge, turns the offset into swipeProgress, and
 * on release settles the view either off screen or back in place. It writes activeEdge,
 * swipeProgress, contentLeft and contentTop straight into the layout, which reads them for layout
 * and drawing. It also finishes the activity once progress reaches 1. The edge bits are the
 * layout's flags: 1 left, 2 right, 8 bottom.
 */
package com.evmeria.android.common.swipeback;

import android.view.View;

final class EdgeDragCallback extends DragCallback {
	final SwipeBackLayout layout;
	private boolean hasDragged;

	EdgeDragCallback(SwipeBackLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onEdgeLock(int pointerId) {
		boolean touched = layout.dragHelper.isEdgeTouched(
				layout.trackingEdges, pointerId);
		if (touched) {
			if (layout.dragHelper.isEdgeTouched(1,
					pointerId)) {
				layout.activeEdge = 1;
			} else if (layout.dragHelper.isEdgeTouched(2,
					pointerId)) {
				layout.activeEdge = 2;
			} else if (layout.dragHelper.isEdgeTouched(8,
					pointerId)) {
				layout.activeEdge = 8;
			}
			if (layout.listeners != null && !layout.listeners.isEmpty()) {
				for (SwipeListener listener : layout.listeners) {
					listener.onScrollStarted();
				}
			}
			hasDragged = true;
		}
		return touched;
	}

	@Override
	public final void onViewPositionChanged(View changedView, int left, int top,
			int dx, int dy) {
		super.onViewPositionChanged(changedView, left, top, dx, dy);

		// Progress is the offset divided by the view size plus that edge's shadow, and abs covers
		// the negative offsets of right and bottom drags. Example: width 1000, shadow 20 and left
		// 306 give 306/1020 = 0.3.
		if ((layout.activeEdge & 1) != 0) {
			layout.swipeProgress = Math.abs((float) left
					/ (layout.contentView.getWidth() + layout.leftShadow
							.getIntrinsicWidth()));
		} else if ((layout.activeEdge & 2) != 0) {
			layout.swipeProgress = Math.abs((float) left
					/ (layout.contentView.getWidth() + layout.rightShadow
							.getIntrinsicWidth()));
		} else if ((layout.activeEdge & 8) != 0) {
			layout.swipeProgress = Math.abs((float) top
					/ (layout.contentView.getHeight() + layout.bottomShadow
							.getIntrinsicHeight()));
		}

		// Stored for onLayout, which places the content at these coordinates on the next pass.
		layout.contentLeft = left;
		layout.contentTop = top;
		layout.invalidate();

		if (layout.swipeProgress < layout.swipeThreshold && !hasDragged) {
			hasDragged = true;
		}

		if (layout.listeners != null && !layout.listeners.isEmpty()) {
			int dragState = layout.dragHelper.getViewDragState();
			// 当前处于拖动状态
			if (dragState == 1
					&& layout.swipeProgress >= layout.swipeThreshold
					&& hasDragged) {
				hasDragged = false;
				for (SwipeListener listener : layout.listeners) {
				}
			}
		}

		// The isFinishing check keeps finish from being called again as further position changes
		// arrive after progress reaches 1.
		if (layout.swipeProgress >= 1 && !layout.activity.isFinishing()) {
			layout.activity.finish();
		}
	}

	@Override
	public final void onViewReleased(View releasedChild, float xvel,
			float yvel) {
		final int childWidth = releasedChild.getWidth();
		final int childHeight = releasedChild.getHeight();

		// && binds tighter than ||, so the view leaves on a fling away from the edge, or on a
		// release with zero velocity past the threshold. It then targets an offset of its size
		// plus shadow plus 10 pixels, beyond full progress; anything else settles back to 0.
		// Example: left edge, xvel 0 and progress 0.35 against 0.3 closes, while xvel -50 returns.
		int left = 0, top = 0;
		if ((layout.activeEdge & 1) != 0) { // left
			// drag)
			left = xvel > 0 || xvel == 0
					&& layout.swipeProgress > layout.swipeThreshold ? childWidth
					+ layout.leftShadow.getIntrinsicWidth() + 10 : 0;

		} else if ((layout.activeEdge & 2) != 0) { // right
			// drag)
			left = xvel < 0 || xvel == 0
					&& layout.swipeProgress > layout.swipeThreshold ? -(childWidth
					+ layout.rightShadow.getIntrinsicWidth() + 10)
					: 0;

		} else if ((layout.activeEdge & 8) != 0) { // bottom
			// drag)
			top = yvel < 0 || yvel == 0
					&& layout.swipeProgress > layout.swipeThreshold ? -(layout.bottomShadow
					.getIntrinsicHeight() + childHeight+ 10)
					: 0;
		}

		layout.dragHelper.settleCapturedViewAt(left, top);
		layout.invalidate();
	}

	@Override
	public final int getHorizontalEdgeMask() {
		// Only the left and right bits of trackingEdges count as horizontal edges.
		return layout.trackingEdges
				& (1 | 2);
	}

	@Override
	public final int getVerticalEdgeMask() {
		return layout.trackingEdges & (8);
	}

	@Override
	public final int clampViewPositionHorizontal(View child, int left) {
		// Left drags are held between 0 and the view width, right drags between minus the width
		// and 0, and with no horizontal active edge the view cannot move sideways. Example, left
		// edge on a 1000-wide view: -15 becomes 0 and 1200 becomes 1000.
		int result = 0;
		if ((layout.activeEdge & 1) != 0) { // left drag
			result = Math.min(child.getWidth(), Math.max(left, 0));
		} else if ((layout.activeEdge & 2) != 0) { // right
			// drag
			result = Math.min(0, Math.max(left, -child.getWidth()));
		}
		return result;
	}

	@Override
	public final int clampViewPositionVertical(View child, int top) {
		// Bottom drags may only move the content upward, by at most its height.
		int result = 0;
		if ((layout.activeEdge & 8) != 0) { // bottom drag
			result = Math.min(0, Math.max(top, -child.getHeight()));
		}

		return result;
	}

	@Override
	public final void onViewDragStateChanged(int state) {
		super.onViewDragStateChanged(state);
		// Every state change is passed on with the current progress; TranslucentListener uses this
		// to restore opacity when the drag is idle at 0.
		if (layout.listeners != null && !layout.listeners.isEmpty()) {
			for (SwipeListener listener : layout.listeners) {
				listener.onScrollStateChanged(state, layout.swipeProgress);
			}
		}
	}
}
