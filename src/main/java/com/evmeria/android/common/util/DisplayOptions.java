/*
 * Hands out one shared image-loader option set, built on the first request and reused after that.
 */
package com.evmeria.android.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class DisplayOptions {
	private static DisplayImageOptions options;

	public static DisplayImageOptions getDefault() {
		if (options == null) {
			// Views are cleared before loading, images are cached in memory and on disk, and
			// bitmaps are decoded as RGB_565, which uses two bytes a pixel and has no alpha.
			options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return options;
	}

	public static DisplayImageOptions getOptions() {
		return getDefault();
	}
}
