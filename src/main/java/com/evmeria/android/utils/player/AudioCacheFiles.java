/*
 * Maps a stream url to its cache file by passing the url's text through AesCrypto.encrypt.
 * isCached and deleteCache build the name the same way, so they match while encrypt gives one name
 * per url.
 */
package com.evmeria.android.utils.player;

import com.evmeria.android.utils.AesCrypto;

import java.io.File;
import java.net.URI;

/**
 * The audio cache in AudioCacheUtil.cacheDir: one file per stream, named by its encrypted url.
 */
final class AudioCacheFiles {
    static String getFileName(URI uri) {
        return AesCrypto.encrypt(uri.toString());
    }

    static void deleteCache(String url) {
        new File(AudioCacheUtil.cacheDir, getFileName(URI.create(url))).delete();
    }

    /** A url is cached when its file holds data; empty (unfinished) files are not. */
    static boolean isCached(String url) {
        // A null url counts as not cached; a malformed url makes URI.create throw.
        return url != null && new File(AudioCacheUtil.cacheDir, getFileName(URI.create(url))).length() > 0;
    }
}
