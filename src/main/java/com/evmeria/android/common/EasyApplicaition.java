/*
 * Application base class that logs configuration changes, creation and low-memory events under one
 * tag. onCreate replaces that tag with the concrete subclass's name.
 */
package com.evmeria.android.common;

import android.app.Application;
import android.content.res.Configuration;

import com.evmeria.android.common.util.AppLog;

public class EasyApplicaition extends Application {
	
	/**
	 * Static and shared, so it keeps its default value until onCreate replaces it with the
	 * subclass name.
	 */
	public static String appTag = "EasyApplicaition";
	
	
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			AppLog.log(appTag, "onConfigurationChanged");
			super.onConfigurationChanged(newConfig);
		}

		@Override
		public void onCreate() {
			super.onCreate();
			appTag = this.getClass().getName();
			AppLog.log(appTag, "onCreate");
		}

		@Override
		public void onLowMemory() {
			AppLog.log(appTag, "onLowMemory");
			System.gc();
			super.onLowMemory();
		}

}
