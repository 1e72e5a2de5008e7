/*
 * Wraps one shared android MediaPlayer in a lazily created singleton that plays a url or local
 * path, retries http streams that end early and reports progress. play resets the player, records
 * the request and calls prepareSource, which starts asynchronous preparation. onPrepared then
 * starts playback, seeks to any pending resume position and broadcasts the duration and loading
 * statistics. On completion, fully buffered data hands off to AudioPlayerService; otherwise the
 * same url is prepared again and resumePosition carries the position reached. The MediaPlayer and
 * the progress Handler are static, so seekTo, isPlaying, getDuration and getCurrentPosition work
 * without the instance, and ProgressHandler reads the player directly.
 */
package com.evmeria.android.utils.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.evmeria.android.common.util.AppLog;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.AppSettings;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.DurationBucket;
import com.evmeria.android.utils.Loggers;
import com.evmeria.android.utils.PlayLogs;
import com.evmeria.android.utils.PlayStatistics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 音频播放核心类
 */
public final class PlayerCore implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Last value passed to setDataSource; it stays empty until the first prepare.
     */
    private String dataSource = "";// 音频播放地址
    /**
     * Assigned only in the constructor, so it is null until getInstance first runs.
     */
    static MediaPlayer mediaPlayer;
    /**
     * Shared with ProgressRunnable, which posts to it. The no-argument constructor binds it to the
     * looper of the thread that first loads this class.
     */
    static Handler handler = new ProgressHandler();
    /** Handler 控制Progress更新的时间间隔 */
    Long updateInterval;
    private Context context;
    /** 播放对象 Id */
    private String playId;
    private String tag = "";

    /** 原始url */
    private String playUrl;
    /** 播放起始时间，用以计算loading时间 */
    private long startTime = 0;
    /** 播放类型，0网络地址，1本地文件，2 http proxy 流播放, 3 http proxy 和 cacheProxy 流播放, 4缓存文件 */
    private int playType = 0;
    /** 重试次数 */
    private int retryCount = 0;
    /** 缓存百分比 */
    private int bufferPercent = 0;
    /** 重试时记录的播放位置，准备完成后从此处继续 */
    private int resumePosition = 0;
    /**
     * Caps retries of a plain url (playType 0) for each play() call, because play() resets
     * retryCount to 0.
     */
    private int maxRetries = 3;

    /**
     * Stays null when creating, initialising or starting the proxy throws.
     */
    private CacheProxy cacheProxy;

    private PlayerCore(Context context) {
        this.context = context;
        updateInterval = 200L;
        // Every listener registered below is this instance.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        // A proxy failure is swallowed so the player can still be constructed and used without it.
        try {
            if (cacheProxy == null) {
                cacheProxy = new CacheProxy();
                cacheProxy.init();
                cacheProxy.start();
            }
        } catch (Exception e) {
            cacheProxy = null;
        }

        // Starts the progress loop. ProgressRunnable posts message 0 and reposts itself every
        // updateInterval ms, which is 200 here.
        handler.postDelayed(new ProgressRunnable(this), 200);
    }

    private static PlayerCore instance;

    /**
     * The first call builds the instance with the application context; later calls return the same
     * object.
     */
    public static PlayerCore getInstance() {
        MyApplication context = MyApplication.getInstance();
        if (instance == null) {
            instance = new PlayerCore(context);
        }
        return instance;
    }

    /**
     * With no player yet, this does nothing.
     */
    public static void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Stores the source in dataSource, sets it and starts asynchronous preparation. A true result
     * only means the request was accepted; playback begins in onPrepared. Any exception is logged
     * and yields false.
     */
    private boolean prepareSource(String urlOrPath) {
        Loggers.taggedLogger.log("playerSetDataSource_AnycPre", "orgPlayUrl:" + playUrl + ", urlOrPath:" + urlOrPath);

        try {
            // Assigned before setDataSource so the error logs below show the source that failed.
            dataSource = urlOrPath;
            mediaPlayer.setDataSource(urlOrPath);
            mediaPlayer.prepareAsync();
            return true;

        } catch (IllegalArgumentException e) {
            Loggers.taggedLogger.log("playerSetDataSource_AnycPre", "urlOrPath:" + urlOrPath + ", IllegalArgumentException:" + e);
            e.printStackTrace();
            AppLog.logError("\nPlayer.playUrl " + playId + "  " + dataSource + " " + e.getMessage());
        } catch (SecurityException e) {
            Loggers.taggedLogger.log("playerSetDataSource_AnycPre", "urlOrPath:" + urlOrPath + ", SecurityException:" + e);
            e.printStackTrace();
            AppLog.logError("\nPlayer.playUrl " + playId + "  " + dataSource + " " + e.getMessage());
        } catch (IllegalStateException e) {
            Loggers.taggedLogger.log("playerSetDataSource_AnycPre", "urlOrPath:" + urlOrPath + ", IllegalStateException:" + e);
            e.printStackTrace();
            AppLog.logError("\nPlayer.playUrl " + playId + "  " + dataSource + " " + e.getMessage());
        } catch (IOException e) {
            Loggers.taggedLogger.log("playerSetDataSource_AnycPre", "urlOrPath:" + urlOrPath + ", IOException:" + e);
            e.printStackTrace();
            AppLog.logError("\nPlayer.playUrl " + playId + "  " + dataSource + " " + e.getMessage());
        } catch (Exception e) {
            Loggers.taggedLogger.log("playerSetDataSource_AnycPre", "Exception:" + urlOrPath + ", IOException:" + e);
            e.printStackTrace();
            AppLog.logError("\nPlayer.playUrl " + playId + "  " + dataSource + " " + e.getMessage());

        }
        return false;
    }

    /** 对url进行URLEncoder 编码 */
    private static String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
            url = url.replaceAll("%2F", "/");
            url = url.replaceAll("%3A", ":");
            url = url.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    /**
     * When the player reports no positive duration, the current chapter's time label is parsed as
     * minutes:seconds. For example, 12:34 gives (12*60+34)*1000 = 754000 ms. A missing label, or
     * one without a colon, gives 0.
     */
    public static int getDuration() {
        int ret = 0;
        if (mediaPlayer != null) {
            ret = mediaPlayer.getDuration();
        }
        if (ret <= 0) {
            ret = 0;
            // 当前章节总时长
            String currentChapterDuration = AudioChapterUtil.getTotalTime(AudioPlayerService.getPlaylistManager().getCurrentItem());
            if (!TextUtils.isEmpty(currentChapterDuration) && currentChapterDuration.contains(":")) {
                String[] temp = currentChapterDuration.split(":");
                ret = (Integer.parseInt(temp[0]) * 60 + Integer.parseInt(temp[1])) * 1000;
            }
            AppLog.debug("", "getDuration By TotalTimeLabel :" + ret);
        }
        return ret;
    }

    public static int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns the player to the idle state that setDataSource requires. Clearing playing makes
     * onCompletion return early until onPrepared sets it again, and bufferPercent starts from 0
     * for the new source.
     */
    private void reset() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        playing = false;
        bufferPercent = 0;
    }

    /**
     * Does nothing unless both playId and url are non-empty. Otherwise it resets the player,
     * clears the retry position and retry count, saves playId under playlist_his_id and starts
     * preparing the url. http and https urls get playType 0; anything else is treated as a local
     * file with playType 1.
     */
    public final void play(final String url, final String playId, final String tag, boolean isFree) {
        if (!StringUtils.isEmpty(playId) && !StringUtils.isEmpty(url)) {
            reset();
            resumePosition = 0;
            this.playId = playId;
            PlaylistManager.getInstance();
            // 保存最近播放的 Id
            if (TextUtils.isEmpty(playId)) {
                AppSettings.putSetting("playlist_his_id", "");
            } else {
                AppSettings.putSetting("playlist_his_id", playId);
            }

            this.playUrl = url;
            // Start point of the loading time that onPrepared reports.
            startTime = System.currentTimeMillis();
            this.tag = tag;
            retryCount = 0;

            // 累加网络资源的播放次数
            if (URLUtil.isHttpUrl(url)) {
                AudioCacheUtil.incrementPlayTimes(MyApplication.getInstance(), encodeUrl(url));
            }

            AppLog.debug("", "orgPlayUrl:" + url + " ,playId:" + playId + " ,tag:" + tag + " ,isFree:" + isFree);

            if (url.startsWith("http://") || url.startsWith("https://")) {
                // prepareSource会设置dataSource
                playType = 0;
                prepareSource(url);
            } else {
                // 本地文件
                if (AppSettings.isDecryptedStreamPlay()) {
                    // Only records an analytics event; the path is still prepared the same way
                    // below.
                    AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "decrypted_stream", "failure");
                }
                playType = 1;
                prepareSource(url);
            }
        }
    }

    public final boolean isHttpStream() {
        return TextUtils.isEmpty(dataSource) ? false : dataSource.startsWith("http://");
    }

    private boolean playing = false;

    public final void start() {
        // Set even when there is no player, so onCompletion treats the current source as started.
        playing = true;
        if (mediaPlayer != null && handler != null) {
            mediaPlayer.start();
        }
    }

    /**
     * If MediaPlayer.pause throws IllegalStateException, the PAUSE state and the command 3
     * broadcast are skipped, but playing is already false.
     */
    public final void pause() {
        playing = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                AudioPlayerService.playState = PlayState.PAUSE;
                Intent intent = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
                intent.putExtra("media_commad", 3);
                MyApplication.getInstance().sendLocalBroadcast(intent);
            } catch (IllegalStateException e) {
                // nothing
            }
        }
    }

    public final void stop() {
        // pause() runs first, so the state and broadcast update before the player is stopped;
        // errors from stop are ignored.
        pause();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        if (mp != null) {
            Intent it = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
            it.putExtra("media_commad", 13);
            if (getDuration() == 0) {
                it.putExtra("media_progress_buffering", percent);
            } else {
                AudioPlayerService.bufferPercent = percent;
                AudioPlayerService.seekBase = Math.round((getDuration() * 1.0f) * percent / 100);
                it.putExtra("media_progress_buffering", AudioPlayerService.seekBase);
            }
            MyApplication.getInstance().sendLocalBroadcast(it);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        int total = mp.getDuration();
        int position = mp.getCurrentPosition();
        // Completions are ignored when not playing, or when the duration is missing or 100000000
        // ms or more.
        if (!playing || total <= 0 || total >= 100000000) {
            return;
        }
        Loggers.taggedLogger.log("onCompletion", position + "/" + total + "/" + bufferPercent);
        // A source that reports no buffering (a local file) has all its data; a stream that stopped
        // short of full buffering failed and takes the retry branch.
        if (bufferPercent == 0) {
            bufferPercent = 100;
        }
        // Treated as finished. The service gets command 3 with a notification flag, the stored
        // position goes back to 0, and command 14 is sent with both media_next flags before the
        // end is logged.
        if (bufferPercent > 98) {
            mp.pause();
            Loggers.taggedLogger.log("onCompletion", "mp.pause()");
            resumePosition = 0;
            Context pauseContext = MyApplication.getInstance();
            Intent pauseIntent = new Intent(pauseContext, AudioPlayerService.class);
            pauseIntent.putExtra("media_commad", 3);
            pauseIntent.putExtra("media_show_notification", true);
            pauseContext.startService(pauseIntent);
            AudioPlayerService.setPosition(0);
            Context nextContext = MyApplication.getInstance();
            Intent nextIntent = new Intent(nextContext, AudioPlayerService.class);
            nextIntent.putExtra("media_commad", 14);
            nextIntent.putExtra("media_next_is_single", true);
            nextIntent.putExtra("media_next_is_reduce", true);
            nextContext.startService(nextIntent);
            // 记录播放日志
            PlayStatistics.logPlayEnd(AudioPlayerService.getPlaylistManager().getCurrentItem(), "");
        } else {
            String curUrl = playUrl;
            AppLog.print("retry: url = " + curUrl + ", playtype = " + playType);
            // 只对http地址重试
            if (!TextUtils.isEmpty(curUrl) && curUrl.startsWith("http://")) {
                if (playType == 3) {// cacheProxy流无法播放时，改用原始url
                    reset();
                    playType = 0;
                    // onPrepared applies this saved position after the new prepare.
                    resumePosition = position;
                    prepareSource(curUrl);
                } else if (playType == 0) {// 通过原始url最多重试maxRetries次
                    // Once retryCount reaches maxRetries nothing more happens, so with 3 retries
                    // the fourth early completion ends playback.
                    if (retryCount < maxRetries) {
                        retryCount++;
                        reset();
                        playType = 0;
                        resumePosition = position;
                        prepareSource(curUrl);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Only errors with a non-zero extra are written to PlayLogs. Every error is still logged
        // below, with readable names for the codes that are listed.
        if (extra != 0) {
            PlayLogs.logPlayError(playId, dataSource, playType, what, extra);
        }

        String whatStr = "other";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                whatStr = "MEDIA_ERROR_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                whatStr = "MEDIA_ERROR_SERVER_DIED";
                break;
        }
        String extraStr = "other";
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                extraStr = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                extraStr = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                extraStr = "MEDIA_ERROR_UNSUPPORTED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                extraStr = "MEDIA_ERROR_TIMED_OUT";
                break;
        }
        Loggers.taggedLogger.log("onError", "what:" + what + "," + whatStr + ";\nextra:" + extra + "," + extraStr);

        return false;// 返回 false，交由 OnCompletionListener 处理
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Starts playback first, then applies at most one of the two resume seeks.
        mp.start();
        playing = true;

        // Both resume positions are read and cleared together, so a later prepare cannot reuse
        // them.
        int seekPos = AudioPlayerService.resumePosition;
        AudioPlayerService.resumePosition = 0;

        int retrySeekPos = resumePosition;
        resumePosition = 0;

        int duration = mp.getDuration();
        Loggers.taggedLogger.log("onPrepared", "seekPos:" + seekPos + ", totalTime:" + duration);
        // The service position wins only when it is over 5000 ms and inside the track. For
        // example, 3000 ms is dropped, and the retry position, if any and inside the track, is
        // used instead.
        if (seekPos > 5000 && duration > seekPos) {
            seekTo(seekPos);
        } else {
            if (retrySeekPos > 0 && duration > retrySeekPos) {
                seekTo(retrySeekPos);
            }
        }

        AudioPlayerService.triggerTimeout();
        AppLog.debug("", "onPrepared duration:" + duration);
        // Message 1 goes to the shared handler only when the player reports a real duration.
        if (duration > 0) {
            handler.sendEmptyMessage(1);
        }

        // Stores the state and duration for the service and clears currentChapterId before
        // broadcasting command 17 with the duration.
        AudioPlayerService.playState = PlayState.PLAY;
        AudioPlayerService.currentDuration = duration;
        AudioPlayerService.currentChapterId = "";

        Intent it = new Intent("com.evmeria.android.ilisten.media.action.LISTENING");
        it.putExtra("media_commad", 17);
        it.putExtra("media_progress_duration", duration);
        MyApplication.getInstance().sendLocalBroadcast(it);

        PlaybackUtils.sendPlayName(this.context, AudioChapterUtil.getChapterName(AudioPlayerService.getPlaylistManager().getCurrentItem()));

        // Loading time is measured from the startTime set in play() and bucketed by
        // DurationBucket; startTime is then zeroed.
        long loading = System.currentTimeMillis() - startTime;
        PlayLogs.logPlayLoading(playId, dataSource, playType, loading);
        String loadingValue = DurationBucket.durationRange(loading);
        startTime = 0;

        // Each playType reports under its own analytics event; unknown types go to
        // loadingtime_other.
        switch (playType) {
            case 0://直接播网络资源
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime", loadingValue);
                break;
            case 1://播放本地资源
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime_download", loadingValue);
                break;
            case 2:
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime_stream", loadingValue);
                break;
            case 3:
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime_cache_stream", loadingValue);
                break;
            case 4://播放文件
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime_cache_file", loadingValue);
                break;
            default:
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime_other", loadingValue);
                break;
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
    }
}
