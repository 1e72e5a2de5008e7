/*
 * Base activity that reports each screen's lifecycle to the push agent and to analytics. Creation
 * tells the push agent the app has started. Resume opens a page named after the concrete subclass,
 * and pause closes it.
 */
package com.evmeria.android.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.umeng.message.PushAgent;

public class EasyActivity extends FragmentActivity {

	public String activityTag = "EasyActivity";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Replaces the default tag with the runtime subclass name, so every screen built on this
		// class reports page starts and ends under its own name.
		activityTag = this.getClass().getName();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.trackPageEnd(this, activityTag);
		AnalyticsTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackPageStart(this, activityTag);
		AnalyticsTracker.trackResume(this);
	}

}
