/*
 * Caches API responses as files under StoragePaths.cacheDir, one file for each method and
 * parameter set, each with a freshness period chosen per method. getDuration takes the period from
 * a table filled when the class loads. A period of 0 means the call is not cached: store writes
 * nothing, readCache returns an empty string and isExpired reports false. buildFileName turns the
 * method and parameters into the file name. isExpired compares that file's modification time with
 * the period, so an entry stays fresh for that long after it was last written.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.api.ParamEncoder;
import com.evmeria.android.common.api.RequestCache;
import com.evmeria.android.common.util.FileUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.ilisten.config.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ApiCache
        implements RequestCache {
    /**
     * Each default below is replaced in the static block by a stored preference when one exists.
     */
    public static long cleanDuration = 259200000L;
    public static long cleanSize = 4194304L;
    public static boolean enabled = true;
    public static long durationFee = 43200000L;
    /**
     * As milliseconds, 86400000 is 24 hours, 43200000 is 12 hours and 21600000 is 6 hours.
     */
    public static long durationLong = 86400000L;
    public static long durationMedium = 43200000L;
    public static long durationShort = 21600000L;
    /**
     * Maps a method name, or a method name plus "_" plus a list type, to its freshness period.
     */
    private static HashMap durations = new HashMap();

    static {
        enabled = SharedPrefUtil.getBoolean("api_enable", enabled);
        durationShort = SharedPrefUtil.getLong("api_duration_1", durationShort);
        durationMedium = SharedPrefUtil.getLong("api_duration_2", durationMedium);
        durationLong = SharedPrefUtil.getLong("api_duration_3", durationLong);
        durationFee = SharedPrefUtil.getLong("api_duration_fee", durationFee);
        cleanDuration = SharedPrefUtil.getLong("api_clean_by_duration", cleanDuration);
        cleanSize = SharedPrefUtil.getLong("api_clean_by_size", cleanSize);
        // Entries hold the duration values as they were when the class loaded, so assigning a
        // duration field later leaves the table unchanged.
        durations.put("ilisten.getAudioList_sysrecommend", Long.valueOf(durationMedium));
        durations.put("ilisten.getAudioList_update", Long.valueOf(durationMedium));
        durations.put("ilisten.getAudioList_audiolist-bytopic", Long.valueOf(durationMedium));
        durations.put("ilisten.getAudioList_order-sale", Long.valueOf(durationMedium));
        durations.put("ilisten.getAudioTopics", Long.valueOf(durationLong));
        durations.put("ilisten.getCatList", Long.valueOf(durationLong));
        durations.put("ilisten.getToplist", Long.valueOf(durationLong));
        durations.put("ilisten.getAudioInfo", Long.valueOf(durationShort));
        durations.put("aps.getDoc", Long.valueOf(durationLong));
    }

    /**
     * A missing table entry becomes 0, which every caller here treats as not cacheable.
     */
    private static long unboxLong(Long value) {
        if (value == null)
            return 0L;
        return value.longValue();
    }

    /**
     * Adds "_method" to the caller's map before encoding, so the same parameters under different
     * methods give different files. The map passed in keeps that extra entry.
     */
    private static String buildFileName(String method, Map params) {
        params.put("_method", method);
        return ParamEncoder.encode(params, "") + ".data";
    }

    /**
     * For ilisten.getAudioList the key depends on the listtype parameter. With listtype
     * "sysrecommend" the key is "ilisten.getAudioList_sysrecommend", which gives durationMedium.
     * An empty listtype looks up the bare method name, which has no entry, so the result is 0.
     */
    private static long getDuration(String method, Map params) {
        long duration;
        if ("ilisten.getCatList".equals(method)) {
            duration = unboxLong((Long) durations.get(method));
        } else if ("ilisten.getAudioList".equals(method)) {
            String listType = StringUtils.nullToEmpty((String) params.get("listtype"));
            if (StringUtils.isEmpty(listType))
                duration = unboxLong((Long) durations.get(method));
            else {
                String key = method + "_" + listType;
                if ("update".equals(listType)) {
                    String catFilter = StringUtils.nullToEmpty((String) params.get("catfilter"));
                    if (!StringUtils.isEmpty(catFilter))
                        duration = unboxLong((Long) durations.get(key));
                    else if ("14092".equals(catFilter)) {
                        key = key + "_" + catFilter;
                        duration = unboxLong((Long) durations.get(key));
                    } else {
                        duration = unboxLong((Long) durations.get(key));
                    }
                } else {
                    duration = unboxLong((Long) durations.get(key));
                }
            }
        } else {
            duration = unboxLong((Long) durations.get(method));
        }
        return duration;
    }

    @Override
    public final boolean isExpired(String method, Map params) {
        boolean result = false;
        // A call that is not cacheable (period 0) counts as not expired.
        long duration = getDuration(method, params);
        if (duration > 0L) {
            String fileName = buildFileName(method, params);
            File file = new File(StoragePaths.cacheDir + fileName);
            // With no file yet, the entry is treated as expired so the caller fetches.
            if (!file.exists()) {
                result = true;
            } else {
                long now = System.currentTimeMillis();
                long lastModified = file.lastModified();
                // Example: with durationShort at 21600000 ms, a file written 7 hours ago gives
                // 25200000 > 21600000, so it is expired.
                if (now - lastModified > duration)
                    result = true;
            }
        }
        return result;
    }

    @Override
    public final boolean store(String method, Map params, String content) {
        boolean stored;
        long duration = getDuration(method, params);
        // Only cacheable calls leave files behind.
        if (duration <= 0L) {
            stored = false;
        } else {
            String fileName = buildFileName(method, params);
            File file = new File(StoragePaths.cacheDir + fileName);
            String path = file.getAbsolutePath();
            stored = TextFileWriter.writeTextFile(path, content);
        }
        return stored;
    }

    @Override
    public final File cacheFile(String method, Map params) {
        // Builds the path whatever the period or the enabled flag is, so the file may not exist.
        String fileName = buildFileName(method, params);
        return new File(StoragePaths.cacheDir + fileName);
    }

    @Override
    public final String readCache(String method, Map params) {
        // The empty string stands for every kind of miss: caching disabled, a call that is not
        // cacheable, or no file.
        String content;
        // The enabled switch is checked only here; store and isExpired do not read it.
        if (!enabled) {
            content = "";
        } else if (getDuration(method, params) <= 0L) {
            content = "";
        } else {
            String fileName = buildFileName(method, params);
            File file = new File(StoragePaths.cacheDir + fileName);
            if (!file.exists()) {
                content = "";
            } else {
                content = FileUtils.readFile(file.getAbsolutePath());
            }
        }
        return content;
    }
}
