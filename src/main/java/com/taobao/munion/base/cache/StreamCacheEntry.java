/*
 * Cache entry carrying its data as a stream plus a byte length.
 */
package com.taobao.munion.base.cache;

import java.io.InputStream;

public final class StreamCacheEntry extends CacheEntry {
    public InputStream stream;
    public long length;
}
