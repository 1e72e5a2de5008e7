/*
 * Process-wide memory cache of StreamCacheEntry values, held in a LruCache sized in kilobytes. put
 * marks each stream and get resets it, so every hit replays the stream from its start. Below API
 * level 12 no cache is created: get returns null, put and remove do nothing, and isAvailable
 * returns false.
 */
package com.taobao.munion.base.cache;

import android.os.Build;
import android.util.LruCache;

import java.io.IOException;

public final class MemoryCache {
    private static MemoryCache instance;
    private LruCache memory;

    public MemoryCache() {
        // Get the Max available memory
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // Use 1/10th of the available memory, counted in kilobytes, for this memory cache.
        final long cacheSize = maxMemory / 10240L;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            memory = new LruMemoryCache(this, (int)cacheSize);
        }
    }

    public static synchronized MemoryCache getInstance() {
        if (MemoryCache.instance == null) {
            MemoryCache.instance = new MemoryCache();
        }

        return MemoryCache.instance;
    }

    public final StreamCacheEntry get(String key) {
        if (memory == null || key == null) {
            return null;
        }

        StreamCacheEntry cacheEntry = (StreamCacheEntry) memory.get(key);
        if (cacheEntry != null) {
            try {
                cacheEntry.stream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return cacheEntry;
    }

    public final void put(String key, StreamCacheEntry cacheEntry) {
        if (memory != null && key != null && cacheEntry != null) {
            // The stream must support mark; otherwise the reset in get throws, and that exception
            // is caught and printed.
            cacheEntry.stream.mark(Integer.MAX_VALUE);
            memory.put(key, cacheEntry);
        }
    }

    public final void remove(String key) {
        if (memory != null && key != null) {
            memory.remove(key);
        }
    }

    public final boolean isAvailable() {
        return memory != null;
    }
}
