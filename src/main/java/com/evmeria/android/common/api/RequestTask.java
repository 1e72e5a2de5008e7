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
		TreeMap result = ApiClient.buildParams(params);

		if (ApiClient.noCacheApis.contains(api)) {
			ApiResponse response = this.client.requestAsync(api,
					this.client.createRequest(api, result));
			response.setTimestamp(System.currentTimeMillis());
			Message msg = new Message();
			msg.obj = response;
			this.handler.sendMessage(msg);
		} else {
			ApiResponse result2 = this.client.loadFromCache(
					api, result);
			try {
				if (result2 != null && result2.isSuccess()) {
					result2.setTimestamp(ApiClient.cacheInterface
							.cacheFile(api, result).lastModified());
					// 先返回缓存，再在后台刷新
					if (ApiClient.cacheInterface
							.isCached(api, result)) {
						Thread thread = new Thread(
								new CacheRefreshTask(this, api, result));
						thread.start();
					}
					Message msg = new Message();
					msg.obj = result2;
					this.handler.sendMessage(msg);
				} else {
					ApiResponse response2 = this.client.requestSync(
							api,
							this.client.createRequest(api,
									result));
					response2.setTimestamp(System.currentTimeMillis());

					if (response2 != null) {
						if (response2.isSuccess()) {
							if (!StringUtils.isEmpty(response2
									.getCachedBody())) {
								ApiClient.cacheInterface.store(api, result,
										response2.getCachedBody());
							}
						}
					}
					Message msg = new Message();
					msg.obj = response2;
					this.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				if (this.callback != null) {
						Message msg = new Message();
						msg.what = -1;
						this.handler.sendMessage(msg);
				}
			}
		}
	}

}
