/*
 * Holds screen width, height and density, with defaults of 480 by 800 at 1.5. getInstance fills a
 * single shared copy from the display metrics of the first Context it receives.
 */
package com.evmeria.android.ilisten.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕分辨率配置
 * 
 */
public final class ScreenConfig {

	public int width = 480; // 屏幕宽度

	public int height = 800; // 屏幕高度

	public float scale = 1.5f; // 屏幕分辨率参考密度

	private static ScreenConfig instance;

	/**
	 * Keeps the field defaults; instances built this way are separate from the shared one.
	 */
	public ScreenConfig() {
	}

	/** The size and density of the device's screen, read once. */
	public static synchronized ScreenConfig getInstance(Context context) {
		// Later calls ignore their Context and return the copy made first.
		if (instance == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			instance = new ScreenConfig(dm.widthPixels, dm.heightPixels, dm.density);
		}
		return instance;
	}

	public ScreenConfig(int width, int height, float scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	@Override
	public String toString() {
		// Reports only width and height, not scale.
		return "(" + width + "," + height + ")";
	}

}
