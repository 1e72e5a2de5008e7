/*
 * Keeps the audio cache directory under a size limit read from the "sp_audio_tmp" preferences.
 * trimCache first deletes entries whose decrypted file name, a URL, AudioCacheFiles does not
 * report as cached. If the directory is still over the limit, it frees space from files older than
 * the retention days, oldest first, and then from the files with the fewest recorded plays. Play
 * counts are stored per URL under "PLAY_TIMES_" plus the URL, normalized when it is an HTTP URL.
 * incrementPlayTimes, getPlayTimes and the reset in deleteLeastPlayedFiles therefore all build the
 * key the same way.
 */
package com.evmeria.android.utils.player;

import android.content.Context;
import android.webkit.URLUtil;

import com.evmeria.android.common.util.AppLog;
import com.evmeria.android.common.util.UrlHelper;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.utils.AesCrypto;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioCacheUtil {

    /**
     * The same directory as StoragePaths.tmpDir, exposed so CleanThread can clean it too.
     */
    public static final String cacheDir = StoragePaths.tmpDir;

    /**
     * Preference keys in "sp_audio_tmp". The defaults applied where they are read are 20 MB
     * reserved space, 200 MB cache maximum, 30 percent deletion and 14 retention days.
     */
    private static String audioTmpEnableKey = "AUDIO_TMP_ENABLE";// 是否允许播放缓存
    private static String cacheSizeMaxKey = "CACHE_SIZE_MAX";// 缓存上限
    private static String minLeftSpaceKey = "MIN_LEFT_SPACE";// 保留空间
    private static String deletePercentKey = "DELETE_PERCENT";// 到达上限后的删除百分比
    private static String statDaysKey = "STAT_DAYS";// 缓存可保留天数

    private static String playTimesPrefix = "PLAY_TIMES_";// 播放次数

    /** 保留空间(MB) */
    public static int getMinLeftSpace(Context context) {
        // Value is in MB; returns 20 when the key was never written.
        return context.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE).getInt(minLeftSpaceKey, 20);
    }

    /** 当前已使用的缓存 */
    private static long getCacheSize() {
        long lCacheSize = 0;
        File fileDir = new File(StoragePaths.tmpDir);
        if (!fileDir.exists() || !fileDir.isDirectory()) {// 若不存在
            return lCacheSize;
        }
        File[] files = fileDir.listFiles();
        if (files == null) {
            return lCacheSize;
        }
        // Sums only the direct entries of the directory; nested contents are not walked.
        for (int i = 0; i < files.length; i++) {
            lCacheSize += files[i].getAbsoluteFile().length();
        }
        return lCacheSize;
    }

    /* 仅删除到期的文件 */
    private static long deleteOverdueFiles(Context context, long needDeleteFileSize) {
        long lCacheSize = 0;
        File fileDir = new File(StoragePaths.tmpDir);
        if (!fileDir.exists() || !fileDir.isDirectory()) {// 若不存在缓存目录，则退出
            AppLog.log("info", "deleteOverStatDayFiles Size:" + lCacheSize);
            return lCacheSize;
        }
        File[] files = fileDir.listFiles();

        // Oldest first, so the stalest expired files are removed before newer expired ones.
        Arrays.sort(files, new FileModifiedComparator());

        long lTodayInMillis = System.currentTimeMillis();
        int statDays = context.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE).getInt(statDaysKey, 14);
        // The long literal keeps the product in long arithmetic. With 14 days the cutoff is now
        // minus 1,209,600,000 ms.
        long lOverdueInMillis = lTodayInMillis - statDays * 24L * 3600 * 1000;
        for (int k = 0; k < files.length; k++) {
            // Checked before each file, so the amount freed can exceed the request by up to one
            // file's size.
            if (lCacheSize >= needDeleteFileSize) {
                break;
            }
            long lastModifyTime = files[k].lastModified();
            if (lastModifyTime < lOverdueInMillis) {
                lCacheSize += files[k].length();
                files[k].delete();
            }
        }
        AppLog.log("info", "deleteOverStatDayFiles Size:" + lCacheSize);

        return lCacheSize;
    }

    /* 自增某url的播放次数 */
    public static void incrementPlayTimes(Context context, String url) {
        if (URLUtil.isHttpUrl(url)) {
            // HTTP URLs are normalized before building the key; getPlayTimes normalizes again on
            // its side before reading.
            url = UrlHelper.normalizeUrl(url);
        }
        // commit writes the new count synchronously before returning.
        context.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE).edit()
                .putInt(playTimesPrefix + url, getPlayTimes(context, url) + 1).commit();
    }

    /** 某url的当前播放次数 */
    private static int getPlayTimes(Context context, String url) {
        if (URLUtil.isHttpUrl(url)) {
            url = UrlHelper.normalizeUrl(url);
        }
        return context.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE).getInt(playTimesPrefix + url, 0);
    }

    /* 删除最少播放次数的文件 */
    private static long deleteLeastPlayedFiles(Context context, long needDeleteFileSize) {
        long lCacheSize = 0;
        File fileDir = new File(StoragePaths.tmpDir);
        if (!fileDir.exists() || !fileDir.isDirectory()) {// 若不存在缓存目录，则退出
            AppLog.log("info", "deleteLeastPlayTimesFiles Size:" + lCacheSize);
            return lCacheSize;
        }
        List<Map<String, String>> fileList = new ArrayList<Map<String, String>>();

        File[] files = fileDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            String name = files[i].getName();
            // Cache file names are encrypted URLs; decrypting gives the URL that keys the play
            // count.
            map.put("url", AesCrypto.decrypt(name));
            map.put("times", "" + getPlayTimes(context, map.get("url")));
            fileList.add(map);
        }

        // Ascending by play count, so the least-played files are deleted first.
        Collections.sort(fileList, new PlayTimesComparator());

        for (int k = 0; k < fileList.size(); k++) {
            if (lCacheSize >= needDeleteFileSize) {
                break;
            }
            // The file path is rebuilt from the URL through AudioCacheFiles.getFileName, and only
            // files that exist count toward the freed size.
            File cacheFile = new File(cacheDir, AudioCacheFiles.getFileName(URI.create(fileList.get(k)
                    .get("url"))));
            if (cacheFile.exists()) {
                lCacheSize += cacheFile.length();
                AudioCacheFiles.deleteCache(fileList.get(k).get("url"));

                String tmpUrl = fileList.get(k).get("url");
                if (URLUtil.isHttpUrl(tmpUrl)) {
                    tmpUrl = UrlHelper.normalizeUrl(tmpUrl);
                }
                // The deleted URL's play count goes back to 0 under the same normalized key used
                // by incrementPlayTimes.
                context.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE).edit()
                        .putInt(playTimesPrefix + tmpUrl, 0).commit();
            }
        }
        AppLog.log("info", "deleteLeastPlayTimesFiles Size:" + lCacheSize);

        return lCacheSize;
    }

    /** 清理缓存目录（删除空间达限额部分） */
    public static void trimCache(Context context) {
        // 删除没用的未更新完成的音频文件
        long unfinishedFileSize = 0;
        // 清理空文件，未下载完整播放链接文件缓存
        File fileDir = new File(StoragePaths.tmpDir);
        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Any entry whose decrypted URL is not reported as cached is deleted before
                    // the size check. Its size is kept only for the log line.
                    if (!AudioCacheFiles.isCached(AesCrypto.decrypt(files[i].getName()))) {
                        unfinishedFileSize += files[i].length();
                        files[i].delete();
                    }
                }
            }
        }

        long lCacheSize = getCacheSize();
        int cacheSizeMax = context.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE)
                .getInt(cacheSizeMaxKey, 200);
        long allowMax = cacheSizeMax * 1024L * 1024;
        int deletePercent = context.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE).getInt(
                deletePercentKey, 30);
        // With the defaults, allowMax is 209,715,200 bytes and the target is 70 percent,
        // 146,800,640 bytes. A 262,144,000-byte (250 MB) cache must therefore shed 115,343,360
        // bytes.
        long expectSizeAfterDelete = allowMax * (100 - deletePercent) / 100;
        // Trimming starts only above the limit, but then aims below it by deletePercent of the
        // limit.
        if (lCacheSize > allowMax) {// 缓存的大小已超出阀值，需要删除

            long needDeleteFileSize = lCacheSize - expectSizeAfterDelete;// 需要删除的流量

            // 优先删除到过期的文件
            long deletedOverdueSize = deleteOverdueFiles(context, needDeleteFileSize);
            needDeleteFileSize -= deletedOverdueSize;

            // 再删除次数最少的文件
            long deleteLeastSize = 0;
            // The least-played pass runs only when expired files did not free enough.
            if (needDeleteFileSize > 0) {
                deleteLeastSize = deleteLeastPlayedFiles(context, needDeleteFileSize);
            }

            // Sizes are logged in whole MB, truncated by integer division.
            AppLog.log("ysw", "删除 未缓存完成:" + (unfinishedFileSize / 1024 / 1024) + "M,过期:"
                    + (deletedOverdueSize / 1024 / 1024) + "M,最少播放:" + (deleteLeastSize / 1024 / 1024) + "M");
        }
    }

}
