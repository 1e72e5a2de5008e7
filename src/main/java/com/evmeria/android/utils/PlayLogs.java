/*
 * Holds named append-only log files in the log directory and writes comma-separated play error and
 * play loading records through them.
 */
package com.evmeria.android.utils;

import android.text.TextUtils;

public final class PlayLogs {
    public static UploadLogFile apiLoadingLog = new UploadLogFile("log_apiLoading");
    public static UploadLogFile decryptedLog = new UploadLogFile("log_audioFileDecrypted");
    public static UploadLogFile imgLoadingLog = new UploadLogFile("log_imgLoading");
    public static UploadLogFile playErrorLog = new UploadLogFile("log_playOnError");
    public static UploadLogFile playLoadingLog = new UploadLogFile("log_playLoading");

    /**
     * Turns null into "" so that no null element reaches UploadLogFile.println, which writes each
     * element as it is.
     */
    private static String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    public static void logPlayError(String playId, String dataSource, int playType, int what, int extra) {
        // Line layout: timestamp, then playId, dataSource, playType, what and extra, each after a
        // comma.
        playErrorLog.println(new String[]{emptyIfNull(playId), emptyIfNull(dataSource), String.valueOf(playType), String.valueOf(what), String.valueOf(extra)});
    }

    public static void logPlayLoading(String playId, String dataSource, int playType, long loadingMillis) {
        // Line layout: timestamp, then playId, dataSource, playType and the loading time, each
        // after a comma.
        playLoadingLog.println(new String[]{emptyIfNull(playId), emptyIfNull(dataSource), String.valueOf(playType), String.valueOf(loadingMillis)});
    }
}
