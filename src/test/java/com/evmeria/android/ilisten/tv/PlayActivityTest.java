/*
 * Tests PlayActivity opened on the current playlist while AudioPlayerService plays albums supplied
 * by a PlayerHost. play() starts an album from the "最新" list and gives the host 500 ms. open()
 * does the same and then builds the screen with iscurPlayList set. The tests cover track and
 * playlist display, play and pause, lyrics (LRC, plain text, none) and control of the music stream
 * volume. Several checks read static fields of AudioPlayerService and LyricTextView, which persist
 * between steps.
 */
package com.evmeria.android.ilisten.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.lyric.LyricLine;
import com.evmeria.android.lyric.LyricTextView;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.evmeria.android.utils.player.PlayerHost;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private PlayerHost host;
    private List<JsonMap> albums;
    private ActivityController<PlayActivity> screen;

    @Before
    public void start() throws Exception {
        host = new PlayerHost();
        albums = host.albums();
    }

    @After
    public void stop() {
        // Only tests that called open() have a screen to pause. The host is stopped in every case.
        if (screen != null) {
            screen.pause();
        }
        host.stop();
    }

    private void play(String albumId) throws Exception {
        // Always starts from the given album with -1 as the last argument, as in the lifecycle
        // test.
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, albumId), -1);
        host.run(500);
    }

    /** The now-playing bar opens the player with the current playlist. */
    private PlayActivity open(String albumId) throws Exception {
        play(albumId);
        // The iscurPlayList extra is what the now-playing bar sends, so the screen shows the
        // running playlist.
        screen = Robolectric.buildActivity(PlayActivity.class,
                new Intent(host.app, PlayActivity.class).putExtra("iscurPlayList", true)).setup();
        host.run(500);
        return screen.get();
    }

    private static void key(View view, int keyCode) {
        // Sends only ACTION_DOWN, which is enough for the handlers tested here.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void showsTheTrackAndPlaylistAndPlaysPausesAndSwitchesRows() throws Exception {
        // Album 2003 has two short tracks. The time matches a position of 00:0x against a 00:02
        // duration, and the current track sits in playlist row 3 with the next one in row 4.
        PlayActivity screen = open("2003");
        assertEquals("上集", screen.nameText.getText().toString());
        assertTrue(screen.timeText.getText().toString(), screen.timeText.getText().toString().matches("00:0\\d / 00:02"));
        assertEquals(PlayerHost.album(albums, "2003").getString("icon_url"), screen.coverImage.getTag());
        assertEquals("上集", screen.playlistItems[3].getText().toString());
        assertEquals("下集", screen.playlistItems[4].getText().toString());

        key(screen.playlistItems[3], KeyEvent.KEYCODE_DPAD_DOWN); // row 4 scrolls the window
        assertEquals("下集", screen.playlistItems[3].getText().toString());
        assertEquals("上集", screen.playlistItems[2].getText().toString());
        screen.playlistItems[3].performClick(); // another row: it plays
        host.run(500);
        // Audio ids here join the album id and the track id with an underscore.
        assertEquals("2003_20032", AudioPlayerService.currentAudioId);
        assertEquals("下集", screen.nameText.getText().toString());

        screen.playlistItems[3].performClick(); // the current row: pause (command 3), then resume (4)
        host.run(300);
        assertEquals(PlayState.PAUSE, AudioPlayerService.playState);
        assertTrue(screen.coverStopButton.isSelected());
        screen.coverLayout.performClick();
        host.run(300);
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);
        assertFalse(screen.coverStopButton.isSelected());
        // Command 4, the resume, was broadcast after the cover click.
        assertTrue(host.broadcasts.contains(4));
    }

    @Test
    public void lyricsScrollWithThePositionPlainTextShowsAndNoneClears() throws Exception {
        // lineCount is static. Resetting it keeps lines from an earlier test from satisfying the
        // wait.
        LyricTextView.lineCount = 0;
        final PlayActivity screen = open("2003"); // LRC: two lines, the second at 00:01.00
        host.waitFor(() -> LyricTextView.getLyricLineCount() == 2);
        assertEquals(View.VISIBLE, screen.lyricView.getVisibility());
        // lastIndex reaching 1 means the position has passed the second line's 00:01.00 tag.
        host.waitFor(() -> LyricTextView.lastIndex == 1);
        assertEquals(1, LyricTextView.lastIndex);
        final File cached = new File(StoragePaths.lyricDir + "2003_20031.aric"); // LyricCache
        // The cache file is named after the audio id with a ".aric" suffix under lyricDir.
        host.waitFor(cached::exists);
        assertTrue(cached.exists());

        play("2002"); // plain text
        host.waitFor(() -> screen.lyricView.getText().length() > 0);
        assertEquals("兔子和乌龟比赛跑步，兔子在路边睡着了，乌龟一步一步爬到了终点。", screen.lyricView.getText().toString());

        play("4001"); // none
        host.run(300);
        // An album with no lyrics leaves the view empty, replacing the plain text shown before.
        assertEquals("", screen.lyricView.getText().toString());

        // a three-digit fraction counts ms; a tag that is no number skips only its own line
        LyricTextView.parseLyric(new String[] {"[00:00.500]一", "[00:0x.00]坏", "[00:00.750]二"});
        // Of the three lines, the "0x" tag is dropped. "[00:00.500]" gives 500 ms, so the first
        // line is at 500 and the second is "二".
        assertEquals(2, LyricTextView.getLyricLineCount());
        assertEquals(500, ((LyricLine) LyricTextView.lines.get(0)).time);
        assertEquals("二", ((LyricLine) LyricTextView.lines.get(1)).text);
    }

    @Test
    public void theVolumeButtonMutesAndUpDownChangeTheMusicStream() throws Exception {
        PlayActivity screen = open("1001");
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 5 so that each key step can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        screen.volumeButton.requestFocus();
        // Focusing the volume button shows the volume progress bar.
        assertEquals(View.VISIBLE, screen.volumeProgress.getVisibility());

        // The activity handles the key, not the button: up raises the volume to 6, and two downs
        // bring it to 4, with the progress bar following.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, screen.volumeProgress.getProgress());

        // The first click mutes to 0 and marks the button selected. The second click restores the
        // previous volume of 4.
        screen.volumeButton.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(screen.volumeButton.isSelected());
        screen.volumeButton.performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
