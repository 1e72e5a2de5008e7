package com.taobao.newxp.cache;

import java.util.List;

final class NetworkFallbackCallback implements LoadCallback {

	final CacheFallbackCallback parent;

	NetworkFallbackCallback(CacheFallbackCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onResult(int arg1, List arg2) {
		parent.callback.onResult(arg1, arg2);
		if (arg1 == 1) {
			parent.retryWithoutCache(parent.clearPreload);
		}
	}

}
