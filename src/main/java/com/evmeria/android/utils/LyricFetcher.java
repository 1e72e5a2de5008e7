/*
 * Reads a cached lyric file back to text and sends the server request that fetches a lyric.
 * readLyricFile undoes LyricCache.saveLyric by turning the hex text into bytes and decoding them
 * as UTF-8. requestLyric hands the reply to whichever callback the caller passes.
 */
package com.evmeria.android.utils;

import com.evmeria.android.common.api.ApiCallback;
import com.evmeria.android.common.util.FileUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.common.analytics.AnalyticsTracker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class LyricFetcher {
    public static String readLyricFile(File lyricFile) {
        if (lyricFile == null) {
            // A null file, empty content and an unsupported charset all give "" rather than null.
            return "";
        }
        String hexString = FileUtils.readFile(lyricFile.getAbsolutePath());
        if (StringUtils.isEmpty(hexString)) {
            return "";
        }
        String lyricString = "";
        try {
            lyricString = new String(HexStringUtil.hexToBytes(hexString), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            return lyricString;
        }
        if (StringUtils.isEmpty(lyricString)) {
            lyricString = "";
        }
        return lyricString;
    }

    /**
     * 获取歌词
     * @param audioId 有声ID
     * @param chapterId 章节ID
     * @param callback 回调
     */
    public static void requestLyric(String audioId, String chapterId, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("audio_id", audioId);
        // For audio-only keys chapterId is the empty string, and it is still sent.
        params.put("chapter_id", chapterId);
        params.put("prd_ver", "3.0.1114020");
        params.put("caller", "5003");

        MyApplication.getInstance().getApiClient().request("ilisten.getAudioTextContent", params, callback);
        // Counted once per request sent, whether or not it later succeeds.
        AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "lyric_download_count_all", "allDownloadCount");
    }
}
