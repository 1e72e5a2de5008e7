package com.evmeria.android.lyric;

/**
 * 歌词
 */
public final class LyricLine {

    // 歌词文本
    public String text;

    /**
     * 播放时间
     */
    public int time;

    /**
     * 时长
     */
    public int duration;

    // 歌词自动滚动标识位
    public static boolean autoScroll = true;

    // 歌词滚动标识位
    public static boolean scrollPending = false;

    // 歌词滚动标识位
    public static boolean scrollActive = false;

    // 歌词滚动帧
    public static int scrollFrame = 0;

}
