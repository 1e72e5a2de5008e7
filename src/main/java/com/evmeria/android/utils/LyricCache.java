/*
 * Keeps lyrics on disk as hex text files named after a key and decides when to fetch them from the
 * server. saveLyric writes the file. loadLyric reads an existing file and asks LyricFetcher for a
 * refresh when the file is older than 30 days, or fetches it when the file is missing, in both
 * cases only while the network is connected. The two callbacks write the server's answer back
 * through saveLyric.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.model.Pair;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class LyricCache {
    public static boolean saveLyric(Pair lyric) {
        File cacheFile = getCacheFile(lyric.getKey());
        try {
            String filePath = cacheFile.getAbsolutePath();
            byte[] byteString = lyric.getValue().getBytes("UTF-8");
            // Each UTF-8 byte becomes two uppercase hex digits: "a" (0x61) gives "61", and a
            // newline (0x0A) gives "A", which is padded to "0A".
            StringBuffer stringBuffer = new StringBuffer(byteString.length);
            for (int i = 0; i < byteString.length; i++) {
                String hexString = Integer.toHexString(byteString[i] & 0xFF);
                if (hexString.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(hexString.toUpperCase());
            }
            TextFileWriter.writeTextFile(filePath, stringBuffer.toString());
            return true;
        } catch (UnsupportedEncodingException e) {
        }
        return false;
    }

    private static File getCacheFile(String uniqueKey) {
        // No separator is added between lyricDir and the key.
        return new File(StoragePaths.lyricDir + uniqueKey + ".aric");
    }

    private LyricFetcher fetcher = new LyricFetcher();

    public final void loadLyric(String uniqueKey) {
        if (StringUtils.isEmpty(uniqueKey)) {
            return;
        }
        if (StringUtils.isEmpty(uniqueKey)) {
            return;
        }
        String audioId = "";
        String chapterId = "";
        // "123" gives audio 123 with an empty chapter, "123_45" gives audio 123 and chapter 45,
        // and "1_2_3" is rejected. Because split drops trailing empty strings, "123_" counts as
        // audio-only.
        String[] ids = uniqueKey.split("_");
        if (ids.length == 1) {
            audioId = uniqueKey;
        } else if (ids.length == 2) {
            audioId = ids[0];
            chapterId = ids[1];
        } else {
            return;
        }
        File cacheFile = getCacheFile(uniqueKey);
        // 如果本地存在歌词文件，从本地读取
        if (cacheFile.exists()) {
            boolean isOverdueDate;
            // 30 days is 2,592,000,000 ms, which is beyond int range, so the L suffix keeps the
            // product from overflowing.
            isOverdueDate = System.currentTimeMillis() - cacheFile.lastModified() > 30 * 24 * 60 * 60 * 1000L;
            Loggers.taggedLogger.info("getLyric", "歌词文件本地存在,是否超时" + isOverdueDate);
            LyricFetcher.readLyricFile(getCacheFile(uniqueKey));
            if (isOverdueDate) {
                // 已超时且有网络，从网络加载
                if (MyApplication.getInstance().isNetworkConnected()) {
                    LyricFetcher.requestLyric(audioId, chapterId, new LyricDownloadCallback(this, uniqueKey));
                }
            }
        } else {
            Loggers.taggedLogger.info("getLyric", "歌词文件本地不存在!");
            // 本地不存在，如果有网络，从网络加载
            if (MyApplication.getInstance().isNetworkConnected()) {
                LyricFetcher.requestLyric(audioId, chapterId, new LyricLoadCallback(this, uniqueKey));
            }
        }
    }
}
