/*
 * Reads and writes single CacheEntry records in the index file channel. apply adjusts an entry
 * according to an operation code and writes its record at getOffset(). parseEntry turns one line
 * of index bytes back into an entry and accepts only records whose separators are '~'. DiskCache
 * calls apply after changes to its map so that the file follows it.
 */
package com.taobao.munion.base.cache;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class CacheEntryCodec {

    public static CacheEntry apply(int operation, CacheEntry cacheEntry, FileChannel channel) {
        switch (operation) {
        // Code 1 rewrites the record unchanged at its current offset.
        case 1: {
            writeEntry(cacheEntry, channel);
            break;
        }
        // Code 2 first gives an unset expiry a default of now plus 300000 ms, which is five
        // minutes, then rewrites the record in place.
        case 2: {
            long currentTimeMillis = System.currentTimeMillis();
            if (cacheEntry.getExpireTime() == 0L) {
                cacheEntry.setExpireTime(currentTimeMillis + 300000L);
            }
            writeEntry(cacheEntry, channel);
            break;
        }
        // Code 3 rewrites the record with '_' separators, which makes loadIndex drop it.
        case 3: {
            cacheEntry.invalidate();
            writeEntry(cacheEntry, channel);
            break;
        }
        // Code 4 sets the offset to the current channel size, so the record is appended after the
        // last byte; if size() throws, the old offset is kept.
        case 4: {
            final long currentTimeMillis = System.currentTimeMillis();
            if (cacheEntry.getExpireTime() == 0L) {
                cacheEntry.setExpireTime(currentTimeMillis + 300000L);
            }
            try {
                cacheEntry.setOffset(channel.size());
            } catch (IOException ex) {
            }
            writeEntry(cacheEntry, channel);
            break;
        }
        }

        return cacheEntry;
    }

    private static CacheEntry parseLine(String line) {
        CacheEntry ret = null;
        // The positions follow toBytes: 13 expiry digits, '~' at 13, 13 size digits, '~' at 27. A
        // '~' at 60 therefore means the key is exactly 32 characters, from 28 to 59. An
        // invalidated record has '_' at these positions and is rejected.
        if (line.length() > 128 && line.charAt(13) == '~' && line.charAt(27) == '~' && line.charAt(60) == '~') {
            final CacheEntry entry = new CacheEntry();
            final String[] split = line.split("~");
            // A url, mime type or etag that contains '~' changes the field count, and the line is
            // then rejected.
            if (7 == split.length) {
                try {
                    entry.setExpireTime(Long.parseLong(split[0]));
                    entry.setSize(Long.parseLong(split[1]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
                entry.setKey(split[2]);
                entry.setUrl(split[3]);
                entry.setMimeType(split[4]);
                entry.setEtag(split[5]);
                entry.setEncoding(split[6]);

                ret = entry;
            }
        }

        return ret;
    }

    public static CacheEntry parseEntry(byte[] data, int offset, int length) {
        CacheEntry ret = null;
        try {
            String line = new String(data, offset, length, "UTF-8");
            ret = parseLine(line);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static void writeEntry(CacheEntry cacheEntry, FileChannel channel) {
        System.currentTimeMillis();
        byte[] content = cacheEntry.toBytes();
        if (null != content) {
            // The extra byte holds the newline that loadIndex uses to split records.
            ByteBuffer byteBuffer = ByteBuffer.allocate(content.length + 1);
            byteBuffer.put(content).put((byte) '\n');
            byteBuffer.position(0);
            try {
                // This positional write does not move the channel's own position, and an IO error
                // is swallowed without telling the caller.
                channel.write(byteBuffer, cacheEntry.getOffset());
            } catch (IOException e) {
            }
        }
    }
}
