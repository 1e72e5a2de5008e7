/*
 * Drives PlayActivity's lifecycle while AudioPlayerService plays through a PlayerHost. Leaving the
 * screen pauses playback, and coming back resumes it after a delay. Stopping the screen launches
 * ExitActivity, which stops the player. The test reads the player's static playState and
 * currentAudioId directly and advances time with host.run.
 */
package com.evmeria.android.ilisten.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.evmeria.android.utils.player.PlayerHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private PlayerHost host;

    /**
     * A fresh PlayerHost is made for each test, so recorded broadcasts and the service instance do
     * not carry over.
     */
    @Before
    public void start() throws Exception {
        host = new PlayerHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void leavingPausesReturningResumesAndStoppingExits() throws Exception {
        List<JsonMap> albums = host.albums();
        JsonMap album = PlayerHost.album(albums, "1001");
        // Registers the album's play URL with the shadow media player, with a 60000 ms duration
        // and a 100 ms preparation delay. Without it the shadow player has no media to prepare for
        // that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(album.getString("play_url")),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Plays the album from the "最新" list, passing -1 as the last argument.
        AudioPlayerService.playFromList(host.app, "最新", albums, album, -1);
        host.run(300);
        ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class).setup();

        screen.userLeaving().pause(); // Home while playing: paused
        host.run(300);
        assertEquals(PlayState.PAUSE, AudioPlayerService.playState);
        screen.resume(); // back: playing again 2 s later
        host.run(1500);
        // At 1500 ms after resuming, playback must still be paused. The resume is due at 2 s, and
        // the next step makes 2300 ms in total.
        assertEquals(PlayState.PAUSE, AudioPlayerService.playState);
        host.run(800);
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);

        screen.userLeaving().pause().stop(); // gone: ExitActivity stops the player
        host.run(300);
        // Robolectric only records the started activity. The exit intent has to be read back and
        // ExitActivity built by hand before it runs.
        Intent exit = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("exit", false));
        Robolectric.buildActivity(ExitActivity.class, exit).setup();
        host.run(500); // ExitTask, which ends the process, is due at 2 s
        assertEquals(PlayState.IDLE, AudioPlayerService.playState);
        assertEquals("", AudioPlayerService.currentAudioId);
        // Command 2 is among the commands the host recorded from the player's broadcasts.
        assertTrue(host.broadcasts.contains(2));
        assertTrue(shadowOf(host.service()).isStoppedBySelf());
    }
}
