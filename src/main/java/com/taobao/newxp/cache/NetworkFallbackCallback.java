/*
 * Forwards the network fallback result to the parent's original callback, then on status 1 starts
 * the parent's background preload.
 */
package com.taobao.newxp.cache;

import java.util.List;

final class NetworkFallbackCallback implements LoadCallback {

	final CacheFallbackCallback parent;

	NetworkFallbackCallback(CacheFallbackCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onResult(int status, List promoters) {
		parent.callback.onResult(status, promoters);
		if (status == 1) {
			parent.retryWithoutCache(parent.clearPreload);
		}
	}

}
