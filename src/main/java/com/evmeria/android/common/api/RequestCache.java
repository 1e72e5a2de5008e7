package com.evmeria.android.common.api;

import java.io.File;
import java.util.Map;

public interface RequestCache {

    public File cacheFile(String key, Map params);

    public String cacheKey(String key, Map params);

    public boolean isCached(String key, Map params);

    public boolean store(String key, Map params, String body);
}
