/*
 * Decides whether the shared clients resend a request after an I/O error.
 */
package com.evmeria.android.common.api;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {

    @Override
    public final boolean retryRequest(IOException ioexception, int executionCount, HttpContext httpcontext) {
        // executionCount counts the attempts made so far, so a request is tried at most twice.
        if (executionCount >= 2)
            return false;
        if (ioexception instanceof NoHttpResponseException)
            return true;
        if (ioexception instanceof SSLHandshakeException)
            return false;
        // Other errors are retried only for requests without a body, such as GET. A POST is resent
        // only after NoHttpResponseException.
        return !(httpcontext.getAttribute("http.request") instanceof HttpEntityEnclosingRequest);
    }
}
