/*
 * Stores cached payloads as one file per key under cacheDir, plus an index file in indexDir with
 * one CacheEntry record per line. open() must succeed first; until then the other public methods
 * do nothing or return null or false. The entries map keeps insertion order, and read() reinserts
 * the key it returns, so the head of the map is the entry least recently read or written. Both
 * trimming paths delete that head entry first. Changes to the map are mirrored in the index
 * through CacheEntryCodec.apply.
 */
package com.taobao.munion.base.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DiskCache {
    private static String TAG = "FileCache";
    private String indexDir;
    private String cacheDir;
    private boolean opened;
    /**
     * When set, write() answers a full disk by deleting every cached file and retrying once.
     */
    private boolean cleanupOnFailure = true;
    private boolean external;
    /**
     * Maps each key to its CacheEntry; the map is synchronized and keeps insertion order, which
     * eviction relies on.
     */
    private Map entries;
    private int maxEntries = 100;
    private RandomAccessFile file;
    private FileChannel channel;
    /**
     * Exclusive lock on the index file, taken with tryLock, so a second holder makes open() fail
     * instead of wait.
     */
    private FileLock lock;

    public DiskCache(final String cacheDir, final String indexDir, int maxEntries, boolean external) {
        this.entries = Collections.synchronizedMap(new LinkedHashMap());
        this.cacheDir = cacheDir;
        this.indexDir = indexDir;
        this.maxEntries = maxEntries;
        this.external = external;
        this.opened = false;
    }

    /**
     * Deletes entries from the head of the map. The loop counts down from the current size and
     * stops once the count drops below maxEntries, so 103 entries with maxEntries 100 collects 4
     * and leaves 99. Entries are gathered first and deleted after the loop because delete()
     * removes them from the map being iterated.
     */
    private void evict(int maxSize) {
        if (this.entries.size() > maxSize) {
            ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
            final Set<Map.Entry<String, CacheEntry>> entrySet = entries.entrySet();
            int remaining = entries.size();
            for (Map.Entry entry : entrySet) {
                if (remaining < maxEntries) {
                    break;
                }
                final CacheEntry value = (CacheEntry)entry.getValue();
                if (value != null) {
                    list.add(value);
                }
                remaining--;
            }
            final Iterator<CacheEntry> iterator = list.iterator();
            while (iterator.hasNext()) {
                this.delete(iterator.next().getKey());
            }
        }
    }

    /**
     * Deletes every file name listed in cacheDir through delete(), which also invalidates any
     * matching record. Returns true only if the directory could be listed and every delete
     * succeeded.
     */
    private boolean clearAll() {
        boolean ret = false;
        if (this.opened) {
            final String[] list = new File(this.cacheDir).list();
            if (list != null) {
                ret = true;
                for (int length = list.length, i = 0; i < length; ++i) {
                    ret &= this.delete(list[i]);
                }
            }
        }
        return ret;
    }

    /**
     * Reads the whole index and rebuilds the map. A line is kept only if it parses and its key has
     * not been seen before. Kept lines are copied to a buffer, and each entry's offset is set to
     * where its line sits in that buffer. If anything was dropped, the file is rewritten from that
     * buffer so the offsets match. Returns false only when reading the channel throws.
     */
    private boolean loadIndex() {
        boolean ret = true;
        System.currentTimeMillis();

        byte[] contentBytes = null;
        try {
           ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
           channel.read(byteBuffer);
           contentBytes = byteBuffer.array();
        } catch (IOException e) {
        }

        System.currentTimeMillis();
        if (contentBytes != null) {
            final ByteArrayOutputStream byteArrayOutputStream;
            byteArrayOutputStream = new ByteArrayOutputStream();
            boolean isDirty = false;
            int lastReadIndex = 0;

            // Scanning starts at 128, and after each newline it skips ahead 128 bytes past the
            // next record's start, because parseLine rejects lines of 128 bytes or fewer. For a
            // newline at 150, the next record starts at 151 and scanning resumes at 279.
            for (int i = 128; i < contentBytes.length; i++) {
                if (contentBytes[i] == '\n') {
                    final CacheEntry parsedEntry = CacheEntryCodec.parseEntry(contentBytes, lastReadIndex, i - lastReadIndex);
                    if (parsedEntry != null) {
                        final String key = parsedEntry.getKey();
                        // The first record for a key wins; a later duplicate is dropped and forces
                        // a rewrite.
                        if (!entries.containsKey(key)) {
                            parsedEntry.setOffset(byteArrayOutputStream.size());
                            entries.put(key, parsedEntry);
                            byteArrayOutputStream.write(contentBytes, lastReadIndex, i - lastReadIndex + 1);
                        } else {
                            isDirty = true;
                        }
                    } else {
                        isDirty = true;
                    }
                    lastReadIndex = i + 1;
                    i += 128;
                }
            }

            System.currentTimeMillis();
            if (isDirty) {
                try {
                    // Truncating and then writing from position 0 replaces the file with only the
                    // kept records.
                    this.channel.truncate(0L);
                    this.channel.position(0L);
                    ByteBuffer byteBuffer = ByteBuffer.wrap(byteArrayOutputStream.toByteArray());
                    byteBuffer.position(0);
                    channel.write(byteBuffer);
                } catch (IOException e) {
                    // The offsets point into the copy that was not written, so start empty.
                    entries.clear();
                }
            }

            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ret;
        }

        return false;
    }

    /**
     * Returns the mapped entry only while its payload file exists. Otherwise the record is
     * invalidated, the key is removed from the map, and null is returned.
     */
    public final CacheEntry getEntry(final String key) {
        CacheEntry ret = null;
        if (this.opened) {
            ret = (CacheEntry) entries.get(key);
            if (ret == null) {
                return null;
            }
            final File file = new File(this.cacheDir, key);
            if (!file.exists()) {
                ret = CacheEntryCodec.apply(3, ret, channel);
                entries.remove(key);
                return null;
            }
        }
        return ret;
    }

    public final String getCacheDir() {
        return cacheDir;
    }

    /**
     * Updates only keys already in the map; the entry takes over the stored offset, so its record
     * is rewritten in place rather than appended.
     */
    public final void updateEntry(CacheEntry entry) {
        if (opened && entry != null) {
            final String key = entry.getKey();
            if (key != null) {
                CacheEntry cacheEntry = (CacheEntry) entries.get(key);
                if (cacheEntry != null) {
                    entry.setOffset(cacheEntry.getOffset());
                    final CacheEntry apply = CacheEntryCodec.apply(2, entry, channel);
                    entries.put(key, apply);
                }
            }
        }
    }

    /**
     * Writes the payload to a file named by the key and then records the entry. An existing key is
     * rewritten at its old offset, and a new key is appended to the index. Returns true only if
     * the payload file was written.
     */
    public final boolean write(CacheEntry cacheEntry, ByteBuffer byteBuffer) {
        boolean ret = false;

        if (cacheEntry != null) {
            final String key = cacheEntry.getKey();
            if (key != null && this.opened) {
                final File file = new File(this.cacheDir, key);
                boolean written = false;
                try {
                    written = FileUtil.writeBuffer(file, byteBuffer);
                } catch (StorageFullException e) {
                    // The retry can reuse the same buffer because writeBuffer rewinds it to
                    // position 0.
                    if (this.cleanupOnFailure) {
                        this.clearAll();
                        try {
                            written = FileUtil.writeBuffer(file, byteBuffer);
                        } catch (StorageFullException ex) {
                            written = false;
                            ex.printStackTrace();
                        }
                    } else {
                        written = false;
                    }
                }
                if (written) {
                    try {
                        CacheEntry entry = (CacheEntry) entries.get(key);
                        if (entry != null) {
                            cacheEntry.setOffset(entry.getOffset());
                            final CacheEntry apply = CacheEntryCodec.apply(2, cacheEntry, this.channel);
                            entries.put(key, apply);
                        } else {
                            final CacheEntry apply = CacheEntryCodec.apply(4, cacheEntry, this.channel);
                            entries.put(key, apply);
                        }
                    } finally {
                        // At most one entry, the head of the map, is deleted per write, which
                        // brings a size of maxEntries plus one back to maxEntries.
                        if (entries.size() > maxEntries) {
                            final Set<Map.Entry<String, CacheEntry>> entrySet = entries.entrySet();
                            final Iterator<Map.Entry<String, CacheEntry>> iterator = entrySet.iterator();
                            if (iterator.hasNext()) {
                                this.delete(iterator.next().getValue().getKey());
                            }
                        }
                    }

                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Creates the index file and both directories if needed, locks the index, and loads it. Being
     * synchronized keeps two callers from running this setup at once. Returns true if the cache is
     * already open.
     */
    public final synchronized boolean open() {
        boolean ret = false;
        if (!this.opened) {
            boolean b = true;
            File file = new File(indexDir, "wv_web_info.dat");
            if (!file.exists()) {
                b = false;
                new File(indexDir).mkdirs();
                try {
                    file.createNewFile();
                    b = true;
                } catch (IOException ex) {
                    b = false;
                }
            }
            if (b) {
                new File(this.cacheDir).mkdirs();
                try {
                    if (this.file != null) {
                        // A retry closes the handle a failed open left behind.
                        this.file.close();
                    }
                    this.file = new RandomAccessFile(file.getAbsolutePath(), "rw");
                    this.channel = this.file.getChannel();

                    // tryLock returns null when another process holds the lock and throws when
                    // this JVM already holds it; both cases make open() return false.
                    this.lock = this.channel.tryLock();
                    if (this.lock == null) {
                        return ret;
                    }
                } catch (final Exception ex2) {
                    return ret;
                }

                System.currentTimeMillis();
                b = this.loadIndex();
                if (!b) {
                    if (lock != null) {
                        try {
                            lock.release();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    this.opened = true;
                    this.evict(this.maxEntries);
                    // An empty index means any files left in cacheDir have no records, so all of
                    // them are deleted.
                    if (this.entries.size() == 0) {
                        this.clearAll();
                    }
                    ret = true;
                }
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Moves the key to the tail of the map as most recently used, rewrites its record in place,
     * and reads the payload file. Returns null if the cache is not open, the key is unknown, or
     * the file cannot be read.
     */
    public final byte[] read(String key) {
        byte[] ret = null;
        if (this.opened) {
            System.currentTimeMillis();
            CacheEntry entry = (CacheEntry) entries.get(key);
            if (entry != null) {
                entries.remove(key);
                entry = CacheEntryCodec.apply(1, entry, this.channel);
                entries.put(key, entry);
                final File file = new File(this.cacheDir, key);
                ret = FileUtil.readBytes(file);
            }
        }

        return ret;
    }

    /**
     * Returns true when the payload file was deleted, or when the file was absent but the key had
     * an entry, which is then invalidated and removed. A path that exists but cannot be deleted,
     * such as a directory, gives false and leaves the entry in place.
     */
    public final boolean delete(String key) {
        boolean ret = false;
        if (this.opened && key != null) {
            System.currentTimeMillis();
            final File file = new File(this.cacheDir, key);
            if (file.isFile()) {
                ret = file.delete();
            } else {
                ret = false;
            }
            if (!ret && file.exists()) {
                ret = false;
            } else {
                CacheEntry entry = (CacheEntry) entries.get(key);
                if (entry != null) {
                    entry = CacheEntryCodec.apply(3, entry, this.channel);
                    entries.remove(key);
                    ret = true;
                }
            }
        }

        return ret;
    }

    @Override
    protected final void finalize() throws Throwable {
        if (lock != null) {
            lock.release();
        }
        if (file != null) {
            try {
                file.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        super.finalize();
    }
}
