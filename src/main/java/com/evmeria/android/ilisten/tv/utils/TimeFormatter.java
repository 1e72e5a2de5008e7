/*
 * Turns a count of seconds into minutes and seconds, each padded to two digits. For example, 125
 * gives "02:05", and 6000 gives "100:00" because minutes never roll over into hours.
 */
package com.evmeria.android.ilisten.tv.utils;

/**
 * Seconds as mm:ss, the same format as the Java app's PlayActivity.formatTime.
 */
public class TimeFormatter {

    public static String format(int seconds) {
        int m = seconds / 60;
        int s = seconds % 60;
        return (m > 9 ? "" : "0") + m + ":" + (s > 9 ? "" : "0") + s;
    }
}
