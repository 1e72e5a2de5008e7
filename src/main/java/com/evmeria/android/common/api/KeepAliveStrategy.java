/*
 * Keeps pooled connections open for the time the server advertises. When a response gives no
 * keep-alive timeout, the parent returns -1 and this falls back to 30 seconds.
 */
package com.evmeria.android.common.api;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {

    @Override
    public final long getKeepAliveDuration(HttpResponse httpresponse, HttpContext httpcontext) {
        long duration = super.getKeepAliveDuration(httpresponse, httpcontext);
        if (duration == -1L)
            duration = 30000L;
        return duration;
    }
}
