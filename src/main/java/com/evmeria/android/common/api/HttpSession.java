/*
 * Wraps one DefaultHttpClient under a name so callers can run requests on it. The POST overload
 * removes any default proxy from the client parameters before sending, so POSTs go out on a direct
 * route; other requests are passed through unchanged.
 */
package com.evmeria.android.common.api;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpSession {
	private DefaultHttpClient client;
	protected String tag;

	public HttpSession(DefaultHttpClient client, String tag) {
		this.client = client;
		this.tag = tag;
	}

	public final HttpResponse execute(HttpPost request) throws IOException {
		// 移除防抓包工具抓包
		if (client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		return client.execute(request);
	}

	/**
	 * Overloads are chosen by static type, so a POST passed in as HttpUriRequest keeps any proxy
	 * setting.
	 */
	public final HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
