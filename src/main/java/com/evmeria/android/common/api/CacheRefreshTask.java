/*
 * Background refresh that RequestTask starts after serving an expired cache entry. It re-sends the
 * request through the client's new-connection path. Only a successful response with a non-empty
 * cached body overwrites the stored entry; any other outcome keeps the old one, and no callback is
 * notified.
 */
package com.evmeria.android.common.api;

import com.evmeria.android.common.util.StringUtils;

import java.util.TreeMap;

final class CacheRefreshTask implements Runnable {
	private final String api;
	private final TreeMap params;
	final RequestTask task;

	CacheRefreshTask(RequestTask task, String api, TreeMap params) {
		this.task = task;
		this.api = api;
		this.params = params;
	}

	@Override
	public final void run() {
		ApiResponse response = task.client.requestOnNewClient(
				api,
				task.client
						.createRequest(api, params));

		if (response != null) {
			if (response.isSuccess()) {
				if (!StringUtils.isEmpty(response.getCachedBody())) {
					ApiClient.requestCache.store(api, params,
							response.getCachedBody());
				}
			}
		}
	}

}
