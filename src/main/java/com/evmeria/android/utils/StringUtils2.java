package com.evmeria.android.utils;

public final class StringUtils2 {
    /**
     * True for null, empty, or only characters that trim removes, such as spaces and tabs.
     */
    public static boolean isBlank(String str) {
        return (str == null) || ("".equals(str.trim()));
    }
}
