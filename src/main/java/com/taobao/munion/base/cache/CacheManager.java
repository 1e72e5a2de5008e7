/*
 * Singleton holding a map from keys to listed timestamps, used to drop CacheStore entries cached
 * before a key's listed time.
 */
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
	 * Returns true whenever the key is listed, whether or not an entry was removed.
	 */
	public final boolean expireIfNeeded(String key) {
		boolean listed = false;
		if (this.entries != null && this.entries.containsKey(key)) {
			long listedTime = parseValue(key);
			try {
				// 将时间戳统一为13位（毫秒）
				int delta = 13 - Long.valueOf(listedTime).toString().length();
				if (delta > 0) {
					for (int i = 0; i < delta; i++) {
						// For example, 1234567890 has 10 digits, so delta is 3 and the value
						// becomes 1234567890000. A missing value is 0 and stays 0.
						listedTime *= 10;
					}
				} else if (delta < 0) {
					for (int i = 0; i < Math.abs(delta); i++) {
						listedTime /= 10;
					}
				}
			} catch (Exception e) {

			}
			StreamCacheEntry cached = CacheStore.getInstance().get(key);
			if (cached != null && listedTime > cached.getTimestamp()) {
				CacheStore.getInstance().remove(key);
			}
			listed = true;
		}
		return listed;
	}

	public final long parseValue(String key) {
		long value = 0l;
		if (entries != null && entries.size() > 0) {
			try {
				// Values must be decimal strings. Any other value, or an absent key, yields 0.
				value = Long.parseLong((String) entries.get(key));
			} catch (Exception e) {
				value = 0l;
			}
		}
		return value;
	}
}
