/*
 * Request interceptor that writes each outgoing HttpUriRequest, formatted by
 * AppHttpClient.formatRequest, to the Android log with the tag and level from the parent client's
 * LogSettings.
 */
package com.evmeria.android.core;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class LogRequestInterceptor implements HttpRequestInterceptor {

	/** The parent client. */
	final AppHttpClient client;

	LogRequestInterceptor(final AppHttpClient httpClient) {
		this.client = httpClient;
	}

	public final void process(final HttpRequest request,
			final HttpContext context) {

		// logSettings is read on every request, so setting or clearing it on the client switches
		// logging from the next request on; null means off.
		final LogSettings logSettings = this.client.logSettings;
		if (logSettings != null
				&& Log.isLoggable(logSettings.tag, logSettings.level)
				&& request instanceof HttpUriRequest) {
			Log.println(logSettings.level, logSettings.tag,
					AppHttpClient.formatRequest((HttpUriRequest) request));
		}
	}

}
