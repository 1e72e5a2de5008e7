package com.taobao.munion.base.cache;

import java.util.Map;

public class CacheManager {
	private static CacheManager instance = null;
	private Map entries;

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		if (instance == null) {
			synchronized (CacheManager.class) {
				if (instance == null) {
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}

	public final void setEntries(Map map) {
		this.entries = map;
	}

	/**
	 * Returns true whenever the key is listed, even if nothing was removed. The listed value is
	 * read as a time, and a cached entry older than it is dropped.
	 */
	public final boolean expireIfNeeded(String key) {
		boolean fromCache = false;
		if (this.entries != null && this.entries.containsKey(key)) {
			long l = parseValue(key);
			try {
				// 将时间戳统一为13位（毫秒）
				int delta = 13 - Long.valueOf(l).toString().length();
				// Example: 1400000000 (10 digits) becomes 1400000000000. A value of 0 stays 0.
				if (delta > 0) {
					for (int i = 0; i < delta; i++) {
						l *= 10;
					}
				} else if (delta < 0) {
					for (int i = 0; i < Math.abs(delta); i++) {
						l /= 10;
					}
				}
			} catch (Exception e) {

			}
			StreamCacheEntry sce = CacheStore.getInstance().get(key);
			if (sce != null && l > sce.getTimestamp()) {
				CacheStore.getInstance().remove(key);
			}
			fromCache = true;
		}
		return fromCache;
	}

	/**
	 * Returns 0 when the key is absent or its value is not a decimal long.
	 */
	public final long parseValue(String key) {
		long l = 0l;
		if (entries != null && entries.size() > 0) {
			try {
				l = Long.parseLong((String) entries.get(key));
			} catch (Exception e) {
				l = 0l;
			}
		}
		return l;
	}
}
