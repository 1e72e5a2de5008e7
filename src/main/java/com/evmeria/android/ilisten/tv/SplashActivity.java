/*
 * Shows the splash layout, starts analytics with the application context, makes two calls to
 * a_2.a, trims the audio cache, and after 2500 ms sends message 1 to a SplashHandler built around
 * this activity.
 */
package com.evmeria.android.ilisten.tv;

import android.os.Bundle;

import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.evmeria.android.utils.player.AudioCacheUtil;

public class SplashActivity extends BaseActivity   {

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash); 
		AnalyticsTracker.initAnalytics(getApplicationContext()); 
		com.e.a.a.a_2.a(this, "YOUR_APP_ID", "YOUR_APP_KEY", "miui"); 
		com.e.a.a.a_2.a();
		AudioCacheUtil.trimCache(getApplicationContext()); 
		new SplashHandler(this).sendEmptyMessageDelayed(1, 2500); 
	}
	
}
