/*
 * Describes a response cache keyed by a string plus request parameters. It can locate, read, check
 * for expiry and store a body.
 */
package com.evmeria.android.common.api;

import java.io.File;
import java.util.Map;

public interface RequestCache {

    public File cacheFile(String key, Map params);

    public String readCache(String key, Map params);

    public boolean isExpired(String key, Map params);

    public boolean store(String key, Map params, String body);
}
