/*
 * Stand-in for the second analytics SDK that the app reports to (com.stat.agent.AnalyticsBridge),
 * which is not served by any registry. Only the members the app calls; nothing is sent anywhere.
 */
package com.stat.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AnalyticsBridge {
    private static final String TAG = "AnalyticsBridge";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void configure() {
    }

    public static void resume(Activity activity) {
    }

    public static void pause(Activity activity) {
    }

    public static void pageStart(Context context, String page) {
    }

    public static void pageEnd(Context context, String page) {
    }
}
