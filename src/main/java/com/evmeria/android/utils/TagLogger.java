package com.evmeria.android.utils;

import android.util.Log;

/**
 * Android logger whose tag is an optional prefix joined directly to each call's tag, with no
 * separator.
 */
public final class TagLogger
        implements Logger {
    public String tag;

    public TagLogger() {
    }

    public TagLogger(String str) {
        this.tag = str;
    }

    private String withTag(String str) {
        if (this.tag != null) {
            return this.tag + str;
        }
        return str;
    }

    @Override
    public final void error(String str, String str2) {
        Log.e(withTag(str), str2);
    }

    @Override
    public final void info(String str, String str2) {
        // Info messages go out at verbose level.
        Log.v(withTag(str), str2);
    }

    @Override
    public final void debug(String str, String str2) {
        Log.d(withTag(str), str2);
    }

    @Override
    public final void warning(String str, String str2) {
        Log.w(withTag(str), str2);
    }

    @Override
    public final void log(String str, String str2) {
        Log.i(withTag(str), str2);
    }

    @Override
    public final void open() {
    }
}
