/*
 * Sends play-type analytics events and gathers the fields of a play-end event for the current
 * user.
 */
package com.evmeria.android.utils;

import android.content.Context;
import android.os.Environment;

import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.log.FileLogger;
import com.evmeria.android.core.MyApplication;

import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PlayStatistics {
    private static FileLogger eventLogger = new FileLogger(Environment.getExternalStorageDirectory().getPath() + "/aps/common/log_event.txt");
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 3, System.currentTimeMillis(), TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

    /**
     * A map with a chapter id is sent as "chapter" and any other non-null map as "audio"; null
     * sends nothing.
     */
    public static void logPlayType(Context context, JsonMap jsonMap) {
        if (jsonMap != null)
            if (AudioChapterUtil.hasChapterId(jsonMap)) {
                AnalyticsTracker.trackEventValue(context, "type_play_audio", "chapter");
            } else
                AnalyticsTracker.trackEventValue(context, "type_play_audio", "audio");
    }

    public static void logPlayEnd(JsonMap jsonMap, String tag) {
        // Fields are gathered only when MyApplication reports a network connection and the map is
        // non-null.
        if (MyApplication.getInstance().checkNetwork(false)) {
            if (jsonMap != null) {
                // A TreeMap keeps the fields in key order.
                TreeMap map = new TreeMap();
                map.put("refer", "");
                map.put("event", "play_end");
                map.put("tag", tag);
                // user_id falls back to "" when no user info is stored.
                map.put("user_id", UserInfoPrefs.getUserInfoString("user_id", ""));
                map.put("token", MyApplication.getInstance().getUserToken());
                map.put("obj_type", "audio");
                map.put("obj_id", AudioChapterUtil.getItemId(jsonMap));
                map.put("chapter_id", AudioChapterUtil.getChapterId(jsonMap));
                map.put("age", MyApplication.getInstance().getChannelCode());
            }
        }
    }
}
