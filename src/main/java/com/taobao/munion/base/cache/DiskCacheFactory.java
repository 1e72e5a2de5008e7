/*
 * Builds a DiskCache with a data directory and an index directory chosen by external storage
 * state, then opens it before returning it. The mounted branch calls getPackageName on
 * ContextHolder.context, and both branches pass it to CacheDirs, so it must be set before a call.
 * getInstance is a lazy, synchronized singleton that holds no state. createCache is static and
 * needs no instance.
 */
package com.taobao.munion.base.cache;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class DiskCacheFactory {
    private static DiskCacheFactory instance = null;

    private DiskCacheFactory() {
    }

    /**
     * Returns null for a null name or fewer than 10 entries. The returned cache may not have
     * opened; a closed cache answers null or false.
     */
    public static DiskCache createCache(final String appName, int maxEntryCount,
            boolean forceExternal) {
        if (appName == null) {
            return null;
        }

        if (maxEntryCount < 10) {
            return null;
        }

        final String externalStorageState = Environment.getExternalStorageState();
        // A null state counts as unmounted; "mounted" is the value of Environment.MEDIA_MOUNTED.
        boolean mounted = externalStorageState != null && externalStorageState.equals("mounted");
        String cacheDir;
        String indexDir;
        // With external storage mounted, data goes under external storage, package name, then
        // appName, while the index stays in internal files. Otherwise both use internal files and
        // forceExternal is cleared.
        if (mounted) {
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStorageDirectory().toString()).append(File.separator);
            // s is always null, so the package name is always used.
            String s = null;
            if (TextUtils.isEmpty(s)) {
                builder.append(ContextHolder.context.getPackageName());
            } else {
                builder.append(s);
            }
            builder.append(File.separator).append(appName);
            // For external root E, package P and name A, the data directory is E/P/A.
            cacheDir = builder.toString();
            indexDir = CacheDirs.getCachePath(ContextHolder.context, appName);
        } else {
            cacheDir = CacheDirs.getCachePath(ContextHolder.context, appName);
            indexDir = cacheDir;
            forceExternal = false;
        }

        DiskCache cache = null;
        cache = new DiskCache(cacheDir, indexDir, maxEntryCount, forceExternal);
        cache.open();
        return cache;
    }

    public static synchronized DiskCacheFactory getInstance() {
        if (DiskCacheFactory.instance == null) {
            DiskCacheFactory.instance = new DiskCacheFactory();
        }
        return DiskCacheFactory.instance;
    }
}
