/*
 * Wraps a DefaultHttpClient that create builds with fixed settings and a pooled, thread-safe
 * connection manager. Every request passes through two extra interceptors added to the client's
 * processor: a NoHttpThreadInterceptor first, then a LogRequestInterceptor that is given this
 * client so it can reach logSettings. Callers create one client, share it across threads for
 * execute, and call shutdown once when they are done. formatRequest renders a request as a curl
 * line for the log.
 */
package com.evmeria.android.core;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpProcessor;

import java.io.IOException;

/**
 * HttpClient with the settings of Android's former AndroidHttpClient: thread-safe connection pool,
 * 20 s timeouts, no redirects, a user agent, optional request logging, and a per-thread ban on HTTP.
 */
public final class AppHttpClient {

	/** Set to true on a thread (the UI thread) that must not make HTTP requests. */
	static final ThreadLocal<Boolean> forbidHttp = new ThreadLocal<Boolean>();

	/** Request logging; null while off. */
	volatile LogSettings logSettings;

	private final DefaultHttpClient delegate;

	private AppHttpClient(ClientConnectionManager manager, HttpParams params) {
		// The anonymous subclass gets hold of the processor that DefaultHttpClient builds itself.
		// The two interceptors go after its defaults and run in the order they were added.
		delegate = new DefaultHttpClient(manager, params) {
			@Override
			protected BasicHttpProcessor createHttpProcessor() {
				BasicHttpProcessor processor = super.createHttpProcessor();
				processor.addRequestInterceptor(new NoHttpThreadInterceptor());
				processor.addRequestInterceptor(new LogRequestInterceptor(AppHttpClient.this));
				return processor;
			}
		};
	}

	public static AppHttpClient create(String userAgent) {
		HttpParams params = new BasicHttpParams();
		// With stale checking off, no probe read runs before a pooled connection is reused. A
		// connection the server has closed therefore shows up as a failed request.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		// The connect wait and the wait between data reads are each 20 * 1000 = 20000 ms.
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// A 3xx response is returned as it is, so the caller must follow Location itself.
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The same params configure both the pool and the client, so the timeouts and the user
		// agent apply to every connection.
		return new AppHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void shutdown() {
		// Closes all pooled connections, and the client can't be used afterwards.
		delegate.getConnectionManager().shutdown();
	}

	/** The request as a curl command line, for the log. */
	static String formatRequest(HttpUriRequest request) {
		StringBuilder sb = new StringBuilder("curl -X ").append(request.getMethod());
		for (Header header : request.getAllHeaders()) {
			sb.append(" --header \"").append(header.toString().trim()).append('"');
		}
		return sb.append(" \"").append(request.getURI()).append('"').toString();
	}
}
