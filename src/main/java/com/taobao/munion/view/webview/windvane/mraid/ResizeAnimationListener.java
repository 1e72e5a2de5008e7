/*
 * Animation listener that applies a resize when its animation ends, copying the target size from
 * the Bundle into the MraidWebView's layout params and requesting a new layout; start and repeat
 * are ignored.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;

final class ResizeAnimationListener implements Animation.AnimationListener {
	final MraidWebView view;
	final Bundle properties;

	ResizeAnimationListener(MraidWebView view, Bundle properties) {
		this.view = view;
		this.properties = properties;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		final ViewGroup.LayoutParams params = this.view.getLayoutParams();
		// A missing key keeps the current value, e.g. a Bundle with only resize_width 300 changes
		// the width alone.
		params.height = this.properties.getInt("resize_height", params.height);
		params.width = this.properties.getInt("resize_width", params.width);
		this.view.requestLayout();
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
