/*
 * Builds Apache HttpClient instances, wraps each in an HttpSession, and caches them by name.
 * getClient creates a client on the first lookup of a name and returns the same session after
 * that. HttpRequester asks only for "tag_http_get" and "tag_http_post", so after its init the map
 * holds those two sessions. Every client gets the same timeouts, the RetryHandler resend policy
 * and the KeepAliveStrategy connection lifetime.
 */
package com.evmeria.android.common.api;

import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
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

public final class HttpClientFactory {
    /**
     * Maps a session name to its HttpSession. Only getClient touches this map and it never removes
     * entries, so each client lives as long as the process.
     */
    private static HashMap clients = new HashMap(2);

    public static HttpSession getClient(String name) {
        HttpSession session = (HttpSession) clients.get(name);
        if (session == null) {
            session = new HttpSession(createClient(), name);
            clients.put(name, session);
        }
        return session;
    }

    private static DefaultHttpClient createClient() {
        HttpParams httpparams = new BasicHttpParams();
        // Only one pooled connection is allowed per client, so concurrent requests on the same
        // session wait for it, for up to the 20-second pool timeout set next.
        ConnManagerParams.setMaxTotalConnections(httpparams, 1);
        ConnManagerParams.setTimeout(httpparams, 20000L);
        // Opening a connection may take 10 s, and a read may wait 7 s for data before it fails
        // with a timeout.
        HttpConnectionParams.setConnectionTimeout(httpparams, 10000);
        HttpConnectionParams.setSoTimeout(httpparams, 7000);
        HttpProtocolParams.setVersion(httpparams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpparams, "UTF-8");
        HttpConnectionParams.setStaleCheckingEnabled(httpparams, true);
        HttpClientParams.setRedirecting(httpparams, true);
        HttpProtocolParams.setUserAgent(httpparams, "Android client");
        HttpConnectionParams.setTcpNoDelay(httpparams, true);
        HttpConnectionParams.setSocketBufferSize(httpparams, 8192);
        SchemeRegistry schemeregistry = new SchemeRegistry();
        schemeregistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeregistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager lets several threads share this client, although they queue on
        // its single connection.
        ThreadSafeClientConnManager threadsafeclientconnmanager = new ThreadSafeClientConnManager(httpparams, schemeregistry);
        DefaultHttpClient defaulthttpclient = new DefaultHttpClient(threadsafeclientconnmanager, httpparams);
        defaulthttpclient.setHttpRequestRetryHandler(new RetryHandler());
        defaulthttpclient.setKeepAliveStrategy(new KeepAliveStrategy());
        return defaulthttpclient;
    }


}
