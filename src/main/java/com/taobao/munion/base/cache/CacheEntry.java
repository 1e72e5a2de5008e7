/*
 * Holds the metadata for one cached item and turns it into a single index record. toBytes writes
 * seven fields in order: expire time, size, key, url, mime type, etag and encoding. Six separators
 * join them; each is '~' while the entry is valid and '_' after invalidate(). CacheEntryCodec
 * writes these records at the entry's offset and parses them back. The offset itself is not part
 * of the record and is kept only in memory.
 */
package com.taobao.munion.base.cache;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class CacheEntry {
    private String key;
    private String url;
    private String mimeType;
    private String encoding;
    /**
     * Expiry in epoch milliseconds; zero means unset, and CacheEntryCodec then fills in a default.
     */
    private long expireTime;
    /**
     * Byte position of this entry's record in the index file.
     */
    private long offset;
    private long size;
    private String etag;
    /**
     * Cleared by invalidate(); every separator toBytes writes then becomes '_', so the record
     * fails to parse on the next load.
     */
    private boolean valid = true;

    public CacheEntry() {
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * @param key the key to set
     */
    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the key
     */
    public final String getKey() {
        return key;
    }

    /**
     * @param offset the offset to set
     */
    public final void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * @param encoding the encoding to set
     */
    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * @return the encoding
     */
    public final String getEncoding() {
        return encoding;
    }

    /**
     * @param size the size to set
     */
    public final void setSize(long size) {
        this.size = size;
    }

    /**
     * @param mimeType the mimeType to set
     */
    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @return the mimeType
     */
    public final String getMimeType() {
        return mimeType;
    }

    /**
     * @param etag the etag to set
     */
    public final void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * @param url the url to set
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the offset
     */
    public final long getOffset() {
        return offset;
    }

    public final void invalidate() {
        this.valid = false;
    }

    public final byte[] toBytes() {
        StringBuilder entryBuilder = new StringBuilder();
        // A non-positive expiry is written as thirteen zeros so that the first separator lands at
        // index 13, where the parser checks for it. A positive time is written unpadded, so the
        // layout holds only while it has thirteen digits.
        if (expireTime > 0) {
            entryBuilder.append(expireTime);
        } else {
            entryBuilder.append("0000000000000");
        }
        if (valid) {
            entryBuilder.append('~');
        } else {
            entryBuilder.append('_');
        }

        // For example, a size of 2048 becomes 0000000002048.
        if (size > 0) {
            // Zero-padded to the same thirteen digits.
            entryBuilder.append(String.format(Locale.US, "%013d", size));
        } else {
            entryBuilder.append("0000000000000");
        }
        if (valid) {
            entryBuilder.append('~');
        } else {
            entryBuilder.append('_');
        }

        // A null text field is written as an empty string, which keeps seven fields and six
        // separators.
        if (key != null) {
            entryBuilder.append(key);
        }
        if (valid) {
            entryBuilder.append('~');
        } else {
            entryBuilder.append('_');
        }

        if (url != null) {
            entryBuilder.append(url);
        }
        if (valid) {
            entryBuilder.append('~');
        } else {
            entryBuilder.append('_');
        }

        if (mimeType != null) {
            entryBuilder.append(mimeType);
        }
        if (valid) {
            entryBuilder.append('~');
        } else {
            entryBuilder.append('_');
        }

        if (etag != null) {
            entryBuilder.append(etag);
        }
        if (valid) {
            entryBuilder.append('~');
        } else {
            entryBuilder.append('_');
        }

        // A null or empty encoding is recorded as utf-8, so the last field is never empty.
        if (TextUtils.isEmpty(encoding)) {
            entryBuilder.append("utf-8");
        } else {
            entryBuilder.append(encoding);
        }

        byte[] content = null;
        // Every Java platform must support UTF-8, so this catch is not expected to run; if it did,
        // the method would return null.
        try {
            content = entryBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return content;
    }

    public final String getEtag() {
        return etag;
    }

    public final long getSize() {
        return size;
    }

    public final String getUrl() {
        return url;
    }
}
