package com.evmeria.android.utils;

import android.text.TextUtils;

/**
 * Shared log files for playback diagnostics, one file per kind.
 */
public final class PlayLogs {
    public static UploadLogFile apiLoadingLog = new UploadLogFile("log_apiLoading");
    public static UploadLogFile decryptedLog = new UploadLogFile("log_audioFileDecrypted");
    public static UploadLogFile imgLoadingLog = new UploadLogFile("log_imgLoading");
    public static UploadLogFile playErrorLog = new UploadLogFile("log_playOnError");
    public static UploadLogFile playLoadingLog = new UploadLogFile("log_playLoading");

    /**
     * Keeps null out of println by turning it into "".
     */
    private static String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Columns are the two strings, then the three integers, in argument order.
     */
    public static void logPlayError(String str, String str2, int i, int i2, int i3) {
        playErrorLog.println(new String[]{emptyIfNull(str), emptyIfNull(str2), String.valueOf(i), String.valueOf(i2), String.valueOf(i3)});
    }

    public static void logPlayLoading(String str, String str2, int i, long j) {
        playLoadingLog.println(new String[]{emptyIfNull(str), emptyIfNull(str2), String.valueOf(i), String.valueOf(j)});
    }
}
