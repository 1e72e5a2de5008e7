/*
 * Measures how long a chapter takes to start and reacts when loading runs long. reportLoadingTime
 * sends one analytics event with the bucketed load time, and the reported flag limits each
 * reporter to a single report. run checks whether the same chapter is still loading. With download
 * set, it stops after 35 seconds. Otherwise, after 20 seconds it first tries switching to another
 * file host, and if that fails it logs the host, stops playback and triggers the play-timeout
 * exit.
 */
package com.evmeria.android.utils.player;

import com.evmeria.android.common.analytics.AnalyticsTracker;
import com.evmeria.android.common.util.ExitUtil;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.DurationBucket;

import java.net.MalformedURLException;
import java.net.URL;

public final class LoadingTimeReporter implements Runnable {

    public boolean reported = false;
    public final boolean download;
    public final long startTime;
    public final String chapterKey;

    public LoadingTimeReporter(boolean download, long startTime, String chapterKey) {
        this.download = download;
        this.startTime = startTime;
        this.chapterKey = chapterKey;
    }

    /**
     * Does nothing when already reported or when startTime is zero or negative. The download flag
     * only picks the event name, and the elapsed milliseconds since startTime go through
     * DurationBucket before sending.
     */
    static void reportLoadingTime(LoadingTimeReporter reporter) {
        if (!reporter.reported && reporter.startTime > 0L) {
            if (reporter.download) {
                long interval = System.currentTimeMillis() - reporter.startTime;
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime_download",
                        DurationBucket.durationRange(interval));
            } else {
                long interval = System.currentTimeMillis() - reporter.startTime;
                AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "loadingtime",
                        DurationBucket.durationRange(interval));
            }
            reporter.reported = true;
        }
    }

    @Override
    public void run() {
        // These checks keep a late run from acting: if playback has left LOADING or moved to
        // another chapter, the timeout no longer applies.
        if(AudioPlayerService.playState == PlayState.LOADING && chapterKey.equals(AudioPlayerService.currentChapterId)) {
            long interval = System.currentTimeMillis() - startTime;
            // Uses float seconds, so 20500 ms gives 20.5 and passes the 20-second check.
            float second = interval / 1000f;
            if (download) {
                if (second >= 35) {
                    if (StringUtils.isEmpty(AudioPlayerService.currentUrl)) {

                    } else {
                        AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "play_timeout_host", "local");
                    }
                    AudioPlayerService.stop();
                }
            } else {
                if (second >= 20) {
                    // If switchFileHost succeeds, the current item is played again from the new
                    // host instead of stopping.
                    if (!AudioPlayerService.switchFileHost(AudioPlayerService.getPlaylistManager().getCurrentItem())) {
                        if (StringUtils.isEmpty(AudioPlayerService.currentUrl)) {

                        } else {
                            String host = null;
                            try {
                                host = new URL(AudioPlayerService.currentUrl).getHost();
                            } catch (MalformedURLException e) {
                                // The text after "//" up to the next dot, or to the end when no dot follows.
                                int hostStart = AudioPlayerService.currentUrl.indexOf("//") + 2;
                                int hostEnd = AudioPlayerService.currentUrl.indexOf(".", hostStart);
                                host = hostEnd < 0 ? AudioPlayerService.currentUrl.substring(hostStart) : AudioPlayerService.currentUrl.substring(hostStart, hostEnd);
                            }
                            // A host containing appshare together with sdcard or storage is
                            // reported as local, the same label the download branch sends.
                            if (host.contains("appshare") && (host.contains("sdcard") || host.contains("storage"))) {
                                host = "local";
                            }
                            AnalyticsTracker.trackEventValue(MyApplication.getInstance(), "play_timeout_host", host);
                        }
                        AudioPlayerService.stop();
                        ExitUtil.onPlayTimeout(MyApplication.getInstance());
                    } else {
                        AudioPlayerService.playCurrent(MyApplication.getInstance());
                    }
                }
            }
        }
    }
}
