/*
 * Forwards log calls to android.util.Log, putting the optional instance tag in front of each
 * call's tag with no separator.
 */
package com.evmeria.android.utils;

import android.util.Log;

public final class TagLogger
        implements Logger {
    /**
     * Public and mutable; when null, each call's tag is used as it is.
     */
    public String tag;

    public TagLogger() {
    }

    public TagLogger(String tag) {
        this.tag = tag;
    }

    private String withTag(String callTag) {
        if (this.tag != null) {
            return this.tag + callTag;
        }
        return callTag;
    }

    @Override
    public final void error(String tag, String msg) {
        Log.e(withTag(tag), msg);
    }

    @Override
    public final void info(String tag, String msg) {
        // info logs at verbose level, while log logs at info level.
        Log.v(withTag(tag), msg);
    }

    @Override
    public final void debug(String tag, String msg) {
        Log.d(withTag(tag), msg);
    }

    @Override
    public final void warning(String tag, String msg) {
        Log.w(withTag(tag), msg);
    }

    @Override
    public final void log(String tag, String msg) {
        Log.i(withTag(tag), msg);
    }

    @Override
    public final void open() {
    }
}
