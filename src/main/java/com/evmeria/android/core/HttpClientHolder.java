/*
 * Keeps one static AppHttpClient, built with a fixed mobile-browser user agent and, when
 * MyApplication reports one, the carrier proxy; each constructor call replaces it. execute runs
 * requests on it and, when one throws, aborts that request, swaps in a freshly built client and
 * rethrows the original exception.
 */
package com.evmeria.android.core;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 共享的 HttpClient，请求失败时重建
 */
public final class HttpClientHolder {

	private static HttpClientHolder sInstance = null;
	private static AppHttpClient client = null;

	public HttpClientHolder() {
		client = createHttpClient();
	}

	private static final AppHttpClient createHttpClient() {
		final String UA = "Mozilla/5.0 AppleWebKit/530.17"
				+ "(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";
		AppHttpClient client = AppHttpClient.create(UA);

		// The proxy is read once per client, so a network change only takes effect after the
		// client is rebuilt.
		HttpHost proxy = MyApplication.getInstance().getProxyHost();
		if (proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		return client;
	}

	public final HttpResponse execute(HttpRequestBase request) throws Exception {
		HttpResponse response;
		AppHttpClient used = client;
		try {
			used.getConnectionManager().closeExpiredConnections();
			response = used.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			request.abort();
			synchronized (this) {
				// Only the client that failed is rebuilt, not one another thread has just made.
				if (client == used) {
					client.shutdown();
					client = createHttpClient();
				}
			}
			throw e;
		}
		return response;
	}
}
