/*
 * Connects an activity to a SwipeBackLayout and switches the window between translucent and opaque
 * by reflection on Activity methods. init clears the window backgrounds, inflates the layout and
 * registers a TranslucentListener. attachLayout later wraps the content and returns the window to
 * opaque.
 */
package com.evmeria.android.common.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.evmeria.android.common.LayoutRes;

import java.lang.reflect.Method;

public final class SwipeBackHelper {
	private Activity activity;
	private SwipeBackLayout layout;

	public SwipeBackHelper(Activity activity) {
		this.activity = activity;
	}

	public final View findViewById(int resId) {
		if (layout != null)
			return layout.findViewById(resId);
		return null;
	}

	public final void init() {
			// Window and decor backgrounds are cleared so whatever lies beneath can show through
			// as the content slides; attachToActivity gives the content its own background again.
			activity.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			activity.getWindow().getDecorView()
					.setBackgroundDrawable(null);
			LayoutInflater inflater = LayoutInflater.from(activity);
			layout = (SwipeBackLayout) inflater.inflate(
					LayoutRes.swipeBackLayout, null);
			layout.addListener(new TranslucentListener(this));
	}

	// 必须在 Activity.onPostCreate 方法中调用此方法
	public final void attachLayout() {
		layout.attachToActivity(activity);
		makeOpaque();
	}

	public final void makeOpaque() { // make activity opaque
		// Reflection failures of any kind are swallowed, so the window simply keeps its current
		// state.
		try {
			Method m = Activity.class.getDeclaredMethod(
					"convertFromTranslucent");
			m.setAccessible(true);
			m.invoke(activity);
		} catch (Throwable th) {
		}
	}

	public final void makeTranslucent() { // make activity translucent
		try {
			Class<?> translucentConversionListenerClazz = null;
			Class[] clazzs = Activity.class.getDeclaredClasses();
			// The listener type is found by matching its simple name among Activity's nested
			// classes; if several match, the last one is used.
			for (Class<?> clazz : clazzs) {
				if (clazz.getSimpleName().contains(
						"TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
				}
			}
			Method m = Activity.class.getDeclaredMethod("convertToTranslucent",
					translucentConversionListenerClazz);
			m.setAccessible(true);
			// A one-element array holding null passes a null listener as the single argument.
			m.invoke(activity, new Object[1]);
		} catch (Throwable th) {
		}
	}
}
