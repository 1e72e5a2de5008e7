/*
 * Request interceptor that fails a request with a RuntimeException before it is sent when
 * AppHttpClient.forbidHttp yields true; the null check keeps an unset value from unboxing into a
 * NullPointerException.
 */
package com.evmeria.android.core;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class NoHttpThreadInterceptor implements HttpRequestInterceptor {

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		if (AppHttpClient.forbidHttp.get() != null
				&& AppHttpClient.forbidHttp.get())
			throw new RuntimeException("This thread forbids HTTP requests");
	}
}
