/*
 * Round-trips one cache record: a CacheEntry is filled in, serialised by toBytes and read back by
 * CacheEntryCodec.parseEntry, which must return an entry with the same size and key.
 */
package com.taobao.munion.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheEntryTest {
    @Test
    public void aFewKilobytesEntrySurvivesSerialiseAndParse() {
        CacheEntry entry = new CacheEntry();
        entry.setExpireTime(1700000000000L);
        entry.setSize(4096);
        entry.setKey("0123456789abcdef0123456789abcdef");
        entry.setUrl("http://127.0.0.1/static/images/banners/2024/autumn/cover-large-0001.png");
        entry.setMimeType("image/png");
        entry.setEtag("etag-1");
        byte[] record = entry.toBytes();

        // Offset 0 and length record.length give the parser the whole array, from its first byte
        // to its last.
        CacheEntry parsed = CacheEntryCodec.parseEntry(record, 0, record.length);
        assertNotNull(parsed);
        assertEquals(4096, parsed.getSize());
        assertEquals("0123456789abcdef0123456789abcdef", parsed.getKey());
    }
}
