/*
 * Runnable that evicts one key, in its encoded form, from both the shared MemoryCache and the
 * owning store's storage.
 */
package com.taobao.munion.base.cache;

import com.taobao.munion.base.KeyEncoder;

final class CacheKeyTask implements Runnable {

	final String key;
	final CacheStore owner;

	CacheKeyTask(CacheStore store, String key) {
		this.owner = store;
		this.key = key;
	}

	@Override
	public final void run() {
		final String cacheKey = KeyEncoder.encode(key);
		MemoryCache.getInstance().remove(cacheKey);
		owner.storage.delete(cacheKey);
	}

}
