/*
 * Plays album ALBUM from the StubServer through NewHomeActivity, as a home page does, and then
 * checks PlayingActivity's controls, the chapter list, the sleep timer, lyrics, favourites and the
 * home key. open fetches the album and its chapters, gives each chapter URL a 30-minute
 * ShadowMediaPlayer entry, starts playback through AudioPlayerController and opens the player from
 * the home screen's playing icon; reopen repeats that last step. Player state lives in static
 * fields of AudioPlayerService, PlayerEngine and TimingController, so setUp and tearDown reset
 * what a test could leave behind. Time moves only through idle, which advances the paused main
 * looper's clock. settle and await also sleep briefly so that background replies can arrive.
 */
package com.evmeria.android.ilisten.tv.ui.playing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evmeria.android.ilisten.tv.AppConfig;
import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.api.ApiClient;
import com.evmeria.android.ilisten.tv.api.AudioApi;
import com.evmeria.android.ilisten.tv.api.AudioListApi;
import com.evmeria.android.ilisten.tv.bean.AudioBean;
import com.evmeria.android.ilisten.tv.callback.PlayCallback;
import com.evmeria.android.ilisten.tv.player.AudioPlayerController;
import com.evmeria.android.ilisten.tv.player.AudioPlayerService;
import com.evmeria.android.ilisten.tv.player.AudioPlayerService.PlayState;
import com.evmeria.android.ilisten.tv.player.PlayerEngine;
import com.evmeria.android.ilisten.tv.player.TimingController;
import com.evmeria.android.ilisten.tv.ui.NewHomeActivity;
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.android.ilisten.tv.utils.view.ChapterDialog;
import com.evmeria.android.ilisten.tv.utils.view.RotateCircleImageView;
import com.evmeria.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The player screen, opened from NewHomeActivity the way the home screens play an album of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {
    /** 月亮船: 上集 (timed lyrics), 下集 (none). */
    private static final int ALBUM = 2003;
    /** RotateCircleImageView's states. */
    private static final int RUNNING = 1, PAUSED = 2;

    /**
     * Started fresh in setUp; the REST preference points at it before any API call is made.
     */
    private StubServer server;
    private Application app;
    /**
     * Built by open and kept for the whole test, because reopen clicks its playing icon each time
     * the player is opened again.
     */
    private ActivityController<NewHomeActivity> home;
    /**
     * The player screen currently open. reopen replaces it, and tearDown destroys it only if a
     * test got as far as opening one.
     */
    private ActivityController<PlayingActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        PreferenceUtils.putString("api_rest", server.baseUrl() + "rest/");
        // An empty token means not signed in, so tests that need a signed-in user store their own
        // token before open.
        PreferenceUtils.putString("user_token", "");
        // isTvMode is static, so it is set again before every test; the home-key test depends on
        // the TV-mode receiver it enables.
        AppConfig.isTvMode = true;
        // currentAudio is a static field, so it is reset to an empty AudioBean so that a previous
        // test's album does not carry over.
        AudioPlayerService.currentAudio = new AudioBean();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        home.pause().stop().destroy();
        // The timer and the playback are singletons that outlive the screens, so they are stopped
        // here; otherwise a running countdown or player could act during the next test.
        TimingController.INSTANCE.cancel();
        AudioPlayerController.INSTANCE.pausePlayback(app);
        server.stop();
    }

    @Test
    public void playsPausesSkipsAndSeeks() {
        PlayingActivity activity = open();
        RotateCircleImageView cover = activity.findViewById(R.id.audio_icon);
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);
        assertEquals("上集", text(activity, R.id.chapter_name));
        // The 30:00 total comes from the 30 * 60_000 ms duration that open registers for every
        // chapter URL.
        assertEquals("30:00", text(activity, R.id.playing_totaltime_tv));
        assertEquals(RUNNING, cover.getState());

        activity.findViewById(R.id.play_control_iv).performClick();
        idle(2000);
        assertEquals(PlayState.PAUSE, AudioPlayerService.playState);
        assertFalse(PlayerEngine.getInstance().isPlaying());
        assertEquals(PAUSED, cover.getState());
        activity.findViewById(R.id.play_control_iv).performClick();
        idle(500);
        assertTrue(PlayerEngine.getInstance().isPlaying());

        activity.findViewById(R.id.play_next_iv).performClick();
        idle(500);
        assertEquals("下集", text(activity, R.id.chapter_name));
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);
        activity.findViewById(R.id.play_previous_iv).performClick();
        idle(500);
        assertEquals("上集", text(activity, R.id.chapter_name));

        SeekBar bar = activity.findViewById(R.id.playing_progress_sb);
        // 5 * 60_000 is 300000 ms, or five minutes; onStopTrackingTouch is called by hand because
        // setProgress alone does not trigger the seek.
        bar.setProgress(5 * 60_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1000);
        // After the seek, a further 1000 ms of playback puts the shown time at 05:00 or 05:01, so
        // only the "05:0" prefix is checked.
        assertTrue(text(activity, R.id.playing_currnettime_tv).startsWith("05:0"));
        assertTrue(bar.getProgress() >= 5 * 60_000);

        // At the end of a chapter the next one plays.
        AudioPlayerController.INSTANCE.seekTo(app, 30 * 60_000 - 300);
        idle(1000);
        assertEquals("下集", text(activity, R.id.chapter_name));
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);
    }

    @Test
    public void chapterListPlaysTheChosenChapter() {
        PlayingActivity activity = open();
        activity.findViewById(R.id.play_list_iv).performClick();
        ChapterDialog dialog = (ChapterDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = findList(dialog.getWindow().getDecorView());
        // Position 1 is the second chapter, and the test expects its id to be 20032 and its name
        // to be shown.
        list.performItemClick(list, 1, 1);
        idle(500);
        assertEquals(20032, AudioPlayerService.currentChapter.getChapter_id());
        assertEquals("下集", text(activity, R.id.chapter_name));
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);
        // The list's checked item follows the chapter that is playing.
        assertTrue(list.isItemChecked(1));
    }

    @Test
    public void sleepTimerCountsDownAndPausesAtZero() {
        PlayingActivity activity = open();
        // The timer starts at 10:00; one second later it shows 09:59, and 600_000 ms more (601 s
        // in all, past the ten minutes) brings it to zero, which pauses playback and hides the
        // countdown.
        chooseTimer(activity, "10分钟");
        assertEquals("10:00", text(activity, R.id.play_remain_time_tv));
        idle(1000);
        assertEquals("09:59", text(activity, R.id.play_remain_time_tv));
        idle(600_000);
        assertEquals(PlayState.PAUSE, AudioPlayerService.playState);
        assertFalse(PlayerEngine.getInstance().isPlaying());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_remain_time_tv).getVisibility());
    }

    @Test
    public void pausingByHandCancelsTheTimer() {
        PlayingActivity activity = open();
        chooseTimer(activity, "10分钟");
        activity.findViewById(R.id.play_control_iv).performClick();
        // Pausing by hand must cancel the timer. The later 610_000 ms idle runs past ten minutes
        // after resuming, and playback still being PLAY shows that no cancelled countdown fires.
        idle(2000);
        assertFalse(TimingController.INSTANCE.isActive());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_remain_time_tv).getVisibility());
        activity.findViewById(R.id.play_control_iv).performClick();
        idle(610_000);
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void lyricsReplaceTheControlsAndFollowThePosition() throws Exception {
        PlayingActivity activity = open();
        View lyric = activity.findViewById(R.id.lyricContent);
        // 11 s without input, for a chapter with timed lyrics, is expected to hide the controls
        // and show the lyric view.
        idle(11_000);
        assertEquals(View.GONE, activity.findViewById(R.id.play_control_cl).getVisibility());
        assertEquals(View.VISIBLE, lyric.getVisibility());
        assertEquals("小船摇啊摇", drawnLyric(lyric));
        // Seeking to 500 ms is expected to move the drawn line to the lyric for that position.
        AudioPlayerController.INSTANCE.seekTo(app, 500);
        assertEquals("弯弯的月亮像小船", drawnLyric(lyric));

        // Any key brings the controls back; a chapter without lyrics keeps them.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_CENTER, null);
        activity.findViewById(R.id.play_next_iv).performClick();
        settle();
        // The second chapter has no lyrics, so after another 11 s idle the controls must stay
        // visible and the lyric view stays gone.
        idle(11_000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_control_cl).getVisibility());
        assertEquals(View.GONE, lyric.getVisibility());
    }

    @Test
    public void favouriteOfSignedInUserIsKeptByTheServer() {
        // With this token the favourite is sent to the StubServer rather than kept locally.
        PreferenceUtils.putString("user_token", "token-free");
        PlayingActivity activity = open();
        activity.findViewById(R.id.favorite_audio_iv).performClick();
        AudioApi api = ApiClient.retrofit().create(AudioApi.class);
        // Each poll asks the server about ALBUM with a blocking call on the test thread; code 200
        // is taken to mean the album is a favourite, and any other code after the second click
        // means it was removed.
        await(() -> api.favorite(ALBUM).blockingFirst().code() == 200);
        ImageView icon = reopen().findViewById(R.id.favorite_audio_iv);
        // The icon is read from a newly opened player, so it shows the state loaded after
        // reopening and not the state the click set; the test waits because that reply arrives in
        // the background.
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorited);

        icon.performClick();
        await(() -> api.favorite(ALBUM).blockingFirst().code() != 200);
    }

    @Test
    public void favouriteWithoutSignInIsKeptLocally() {
        PlayingActivity activity = open();
        activity.findViewById(R.id.favorite_audio_iv).performClick();
        // Without a token the favourite must survive closing and reopening the player, and a
        // second click must clear it again.
        ImageView icon = reopen().findViewById(R.id.favorite_audio_iv);
        assertEquals(R.drawable.ic_favorited, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        icon = reopen().findViewById(R.id.favorite_audio_iv);
        assertEquals(R.drawable.ic_no_favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeKeyPausesPlayback() {
        open(); // NewHomeActivity registers its HomeWatcherReceiver in TV mode
        // A close-system-dialogs broadcast whose reason is "recentapps" must leave playback
        // running; only the "homekey" reason pauses it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle(100);
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(100);
        assertEquals(PlayState.PAUSE, AudioPlayerService.playState);
        assertFalse(PlayerEngine.getInstance().isPlaying());
    }

    /** As a home page does: the album from the list, its chapters, playChapter, then the player. */
    private PlayingActivity open() {
        AudioListApi api = ApiClient.retrofit().create(AudioListApi.class);
        AudioBean audio = null;
        // Scans up to 50 of the newest albums and keeps the one whose id is ALBUM.
        for (AudioBean a : api.audioList("newest", 0, null, 50).blockingFirst().getData().getList()) {
            if (a.getAudio_id() == ALBUM) audio = a;
        }
        // Chapters are fetched separately only when the list entry came without them.
        if (audio.getChapters() == null || audio.getChapters().isEmpty()) {
            audio.setChapters(api.chapters(ALBUM).blockingFirst().getData().getChapters());
        }
        final List<AudioBean.ChaptersBean> chapters = audio.getChapters();
        for (AudioBean.ChaptersBean c : chapters) {
            // Every chapter URL gets a 30-minute duration and a 100 ms preparation delay in
            // ShadowMediaPlayer; the 500 ms idle after playChapter covers that delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getPlay_url()), new ShadowMediaPlayer.MediaInfo(30 * 60_000, 100));
        }
        // An age is stored before the home screen is built, because the home screen reads it as it
        // is created.
        PreferenceUtils.putInt("baby_age", 5);
        home = Robolectric.buildActivity(NewHomeActivity.class).setup();
        // Lets the home screen's own requests land before playback starts.
        settle();
        // The controller must be bound to the home screen before playChapter, which plays through
        // that context.
        AudioPlayerController.INSTANCE.bindContext(home.get());
        AudioPlayerController.INSTANCE.playChapter(audio, true, new PlayCallback() {
            @Override
            public void onPlayIdle() {
            }

            @Override
            public void playAllChapters() {
                // Giving the service the whole chapter list is what lets next, previous and the
                // chapter dialog move between the two chapters.
                AudioPlayerService.INSTANCE.setChapterList(chapters);
            }
        });
        idle(500);
        PlayingActivity activity = reopen();
        settle();
        return activity;
    }

    /** Back on the home screen, its playing icon opens the player. */
    private PlayingActivity reopen() {
        if (screen != null) {
            // Only one player screen is kept alive, so the old one is destroyed before the icon
            // opens a new one.
            screen.pause().stop().destroy();
        }
        View icon = home.get().findViewById(R.id.playing_Imageview);
        // Fails here if the home screen is not showing its playing icon.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The player is built from the intent the icon click fired, so it gets the same extras the
        // home screen would pass.
        screen = Robolectric.buildActivity(PlayingActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        idle(100);
        return screen.get();
    }

    private void chooseTimer(PlayingActivity activity, String label) {
        activity.findViewById(R.id.play_timing_iv).performClick();
        // The timer dialog's content view holds one LinearLayout whose children are TextViews, one
        // per duration.
        LinearLayout choices = (LinearLayout) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < choices.getChildCount(); i++) {
            // Clicks every option whose text equals the label; if none matches, nothing is clicked
            // and the timer stays off.
            if (label.equals(((TextView) choices.getChildAt(i)).getText().toString())) choices.getChildAt(i).performClick();
        }
        idle(10);
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView in the tree, or null if there is
        // none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The line the lyric view draws once its sync thread has caught up with the position. */
    private static String drawnLyric(View lyric) throws InterruptedException {
        // The 200 ms of real time lets the lyric view's sync thread catch up with the new
        // position, and idle(0) then runs what it posted.
        Thread.sleep(200);
        idle(0);
        // Draws into a 400 by 100 ARGB bitmap; the first recorded text event is taken as the
        // current line.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        lyric.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static String text(PlayingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due; idle(0) runs
        // only tasks that are already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the stand-in's replies (lyrics, favourites) reach the screen. */
    private static void settle() {
        // 20 rounds of 20 ms give background replies about 400 ms of real time, and each round
        // runs whatever they posted to the main looper.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped as AssertionError so that callers need not declare InterruptedException.
                throw new AssertionError(e);
            }
            idle(0);
        }
    }

    private static void await(BooleanSupplier condition) {
        // Checks before the first sleep and then up to 250 times at 20 ms intervals, about 5 s,
        // running due main-looper tasks after each sleep; the final assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }
}
