/*
 * Static helpers for null-tolerant string checks and for formatting the current moment as text.
 */
package com.evmeria.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtils
{
    public static boolean isEmpty(String text)
    {
        // Unlike isBlank, a string of spaces is not empty here.
        return (text == null) || (text.length() == 0);
    }

    /**
     * True for null, empty, or only characters that trim removes, such as spaces and tabs.
     */
    public static boolean isBlank(String str)
    {
        return (str == null) || ("".equals(str.trim()));
    }

    public static String nullToEmpty(String text)
    {
        return text == null ? "" : text;
    }

    public static String getCurrentTime()
    {
        // Uses the device's default time zone and a 24-hour clock, and Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
