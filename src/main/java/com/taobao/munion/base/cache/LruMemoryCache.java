/*
 * An LruCache that measures each entry by its length in whole kilobytes, so an entry under 1024
 * bytes counts as zero.
 */
package com.taobao.munion.base.cache;

import android.util.LruCache;

final class LruMemoryCache extends LruCache {
    final MemoryCache cache;

    LruMemoryCache(MemoryCache memoryCache, int maxInBytes) {
        super(maxInBytes);
        cache = memoryCache;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        return (int) ((StreamCacheEntry) value).length / 1024;
    }

}
