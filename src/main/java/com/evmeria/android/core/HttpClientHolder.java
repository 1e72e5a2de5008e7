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
	private static boolean clientReady = false;

	public HttpClientHolder() {
		client = createHttpClient();
	}

	private static final AppHttpClient createHttpClient() {
		final String UA = "Mozilla/5.0 AppleWebKit/530.17"
				+ "(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";
		AppHttpClient client = AppHttpClient.create(UA);
		clientReady = true;

		HttpHost proxy = MyApplication.getInstance().getProxyHost();
		if (proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		return client;
	}

	public final HttpResponse execute(HttpRequestBase request) throws Exception {
		HttpResponse response;
		try {
			client.getConnectionManager().closeExpiredConnections();
			clientReady = false;
			response = client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			request.abort();
			synchronized (this) {
				if (!clientReady) {
					client.shutdown();
					client = createHttpClient();
				}
			}
			throw e;
		}
		return response;
	}
}
