/*
 * Handles the server reply when a lyric file already exists but is stale. A reply whose retcode is
 * "0" and whose audio_content is non-empty overwrites the cached file, while empty content leaves
 * the old file in place. Other retcodes and transport errors are only logged and reported to
 * analytics.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.api.ApiCallback;
import com.evmeria.android.common.api.ApiResponse;
import com.evmeria.android.common.api.ResultCode;
import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.model.Pair;

final class LyricDownloadCallback extends ApiCallback {
    private final String lyricKey;
    final LyricCache cache;

    LyricDownloadCallback(LyricCache lyricCache, String lyricKey) {
        this.cache = lyricCache;
        this.lyricKey = lyricKey;
    }

    @Override
    public final void onSuccess(ApiResponse resp) {
        // Only the exact string "0" counts as success, and anything else goes to the analytics
        // branch.
        if ("0".equals(resp.getParsedData().getString("retcode"))) {
            String content = resp.getParsedData().getString("audio_content");
            if (StringUtils.isEmpty(content)) {
                Loggers.taggedLogger.info("getLyric", "歌词文件本地存在,网路获取StringUtils.isEmpty(content)!");
            } else {
                // Windows line endings are normalized to "\n" before saving, but a lone "\r" is
                // kept.
                content = content.replace("\r\n", "\n");
                LyricCache.saveLyric(new Pair(lyricKey, content));
                Loggers.taggedLogger.info("getLyric", "歌词文件本地存在,网路获取成功!");
            }
        } else {
            Loggers.taggedLogger.info("getLyric", "歌词文件本地存在,网路获取retcode!=0!");
            // The retcode text is sent along as the event value.
            AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "lyric_download_error_num", "retcode：" + resp.getParsedData().getString("retcode"));
        }
    }

    @Override
    public final void onError(ResultCode statusCode, String message) {
        Loggers.taggedLogger.info("getLyric", "歌词文件本地存在,网路获取出错＝" + message);
        // A null statusCode, or one not listed below, is logged but sends no analytics event.
        if (statusCode != null) {
            if (statusCode == ResultCode.ERROR_CONN) {
                // Every branch uses the same event name, so only the attached text tells the
                // failure kinds apart.
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "lyric_download_fail_status", "statusCode：" + statusCode + "网络连接异常");
            } else if (statusCode == ResultCode.ERROR_SERVER) {
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "lyric_download_fail_status", "statusCode：" + statusCode + "服务器端错误");
            } else if (statusCode == ResultCode.ERROR_PARSE) {
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "lyric_download_fail_status", "statusCode：" + statusCode + "解析错误");
            } else if (statusCode == ResultCode.ERROR_TOKEN_INVALIDATE) {
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "lyric_download_fail_status", "statusCode：" + statusCode + " token失效");
            } else if (statusCode == ResultCode.ERROR_UNKNOWN) {
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "lyric_download_fail_status", "statusCode：" + statusCode + "未知错误");
            }
        }
    }
}
