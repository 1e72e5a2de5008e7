/*
 * init creates the cache directory and its parents; start only sets the running flag.
 */
package com.evmeria.android.utils.player;

import java.io.File;

/**
 * Local cache for streamed audio, kept in AudioCacheUtil.cacheDir (see AudioCacheFiles).
 */
final class CacheProxy {
    private boolean running;

    void init() {
        new File(AudioCacheUtil.cacheDir).mkdirs();
    }

    void start() {
        running = true;
    }
}
