/*
 * Worker run on its own thread for each ApiClient.request. It merges the common params, then
 * either always goes to the network for no-cache APIs or serves the cache first. Each outcome is
 * posted to the handler as a Message whose obj is the ApiResponse, or left null with what -1 after
 * an exception, and ResponseHandler turns it into a callback.
 */
package com.evmeria.android.common.api;

import android.os.Handler;
import android.os.Message;

import com.evmeria.android.common.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

final class RequestTask implements Runnable {
	final ApiClient client;
	private final Map params;
	private final String api;
	private final Handler handler;
	private final ApiCallback callback;

	RequestTask(ApiClient client, Map params, String api,
			Handler handler, ApiCallback callback) {
		this.client = client;
		this.params = params;
		this.api = api;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public final void run() {
		TreeMap fullParams = ApiClient.buildParams(params);

		// No-cache APIs neither read nor write the store.
		if (ApiClient.noCacheApis.contains(api)) {
			ApiResponse response = this.client.requestOnNewClient(api,
					this.client.createRequest(api, fullParams));
			response.setTimestamp(System.currentTimeMillis());
			Message msg = new Message();
			msg.obj = response;
			this.handler.sendMessage(msg);
		} else {
			ApiResponse cached = this.client.loadFromCache(
					api, fullParams);
			try {
				if (cached != null && cached.isSuccess()) {
					// This timestamp reports when the entry was written, taken from the cache
					// file's modification time, not the current time.
					cached.setTimestamp(ApiClient.requestCache
							.cacheFile(api, fullParams).lastModified());
					// 先返回缓存，再在后台刷新
					if (ApiClient.requestCache
							.isExpired(api, fullParams)) {
						// The refresh runs on a separate thread and only rewrites the store; this
						// request still answers with the stale copy.
						Thread thread = new Thread(
								new CacheRefreshTask(this, api, fullParams));
						thread.start();
					}
					Message msg = new Message();
					msg.obj = cached;
					this.handler.sendMessage(msg);
				} else {
					// Reached on a cache miss, an unparseable entry or a non-success entry: fetch
					// through the shared client and store the raw body only on success.
					ApiResponse fresh = this.client.requestOnSharedClient(
							api,
							this.client.createRequest(api,
									fullParams));
					fresh.setTimestamp(System.currentTimeMillis());

					if (fresh != null) {
						if (fresh.isSuccess()) {
							if (!StringUtils.isEmpty(fresh
									.getCachedBody())) {
								ApiClient.requestCache.store(api, fullParams,
										fresh.getCachedBody());
							}
						}
					}
					Message msg = new Message();
					msg.obj = fresh;
					this.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any exception in the cache branch becomes a bare message with what -1 and no
				// obj, which ResponseHandler reports as ERROR_UNKNOWN. With no callback, nothing
				// is sent.
				if (this.callback != null) {
						Message msg = new Message();
						msg.what = -1;
						this.handler.sendMessage(msg);
				}
			}
		}
	}

}
