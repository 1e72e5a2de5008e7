/*
 * Stand-in for the obfuscated analytics SDK entry com.e.a.a.a_2 that tv.SplashActivity calls
 * (a(context, appId, appKey, channel) to initialize, a() to start). No registry serves it;
 * it sends nothing.
 */
package com.e.a.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context, String id, String key, String channelName) {
    }

    public static void a() {
    }
}
