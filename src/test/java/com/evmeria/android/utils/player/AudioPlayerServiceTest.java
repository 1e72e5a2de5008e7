/*
 * Plays albums from the StubServer through AudioPlayerService. PlayerHost hands started-service
 * intents to one service and advances the main looper's clock. Each test gets a new PlayerHost and
 * its album list, and chapter picks an album's chapter by index through AudioChapterUtil. The
 * assertions read static state: the service's currentAudioId and playState, PlayerCore's playback,
 * and PlaylistManager's singleton, so whatever one call leaves there is what the next check sees.
 * Track lengths come from the server's audio URLs, and a test overrides one with a 60 s entry
 * where it needs a longer track.
 */
package com.evmeria.android.utils.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.utils.AppSettings;
import com.evmeria.android.utils.AudioChapterUtil;
import com.evmeria.android.utils.DownloadAuthCache;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {
    private PlayerHost host;
    private List<JsonMap> albums;

    @Before
    public void start() throws Exception {
        host = new PlayerHost();
        albums = host.albums();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The index is zero-based; for an unknown album id, album returns null.
     */
    private JsonMap chapter(String albumId, int index) {
        return (JsonMap) AudioChapterUtil.getChapters(PlayerHost.album(albums, albumId)).get(index);
    }

    @Test
    public void playsSingleAndChapteredAlbumsThenTheNextChapter() throws Exception {
        // A single album plays under its own id, 1001. A chaptered one plays under its album id
        // and chapter id joined by an underscore, as in 2003_20031.
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "1001"), -1);
        host.run(500);
        assertEquals("1001", AudioPlayerService.currentAudioId);
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);

        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "2003"), -1);
        host.run(500);
        assertEquals("2003_20031", AudioPlayerService.currentAudioId);
        assertTrue(PlayerCore.isPlaying());
        assertTrue(host.broadcasts.containsAll(Arrays.asList(1, 17, 12)));
        // The first chapter is short enough to end within 2.5 s of clock, and the service moves on
        // to 20032 by itself.
        host.run(2500); // the first chapter ends
        assertEquals("2003_20032", AudioPlayerService.currentAudioId);
        assertEquals(PlayState.PLAY, AudioPlayerService.playState);

        // AppSettings keeps its SharedPreferences in a private static field, read here by
        // reflection to see the history under playlist_his_list.
        Field prefs = AppSettings.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        String history = ((SharedPreferences) prefs.get(null)).getString("playlist_his_list", "");
        assertTrue(history, history.contains("1001") && history.contains("2003"));
    }

    @Test
    public void atTheEndOfTheListTheFirstPlays() throws Exception {
        List<JsonMap> two = Arrays.asList(PlayerHost.album(albums, "1001"), PlayerHost.album(albums, "3001"));
        // Playback starts at the last item of a two-item list, so when it ends the list wraps to
        // index 0.
        AudioPlayerService.playFromList(host.app, "口袋", two, two.get(1), -1);
        host.run(500);
        assertEquals("3001", AudioPlayerService.currentAudioId);
        host.run(1500);
        assertEquals("1001", AudioPlayerService.currentAudioId);
        assertEquals(0, PlaylistManager.getInstance().getIndex());
    }

    @Test
    public void aTrackStartedAgainResumesWhereItWas() throws Exception {
        String url = chapter("2003", 0).getString("audio_play_url");
        // Giving the first chapter 60 s keeps it playing after 8 s, so a position has been reached
        // when another album takes over.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "2003"), -1);
        host.run(8000);
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "1001"), -1);
        host.run(300);
        assertEquals("1001", AudioPlayerService.currentAudioId);

        // Coming back to 2003 resumes the same chapter with a toast. The position must be at least
        // 7500 ms of the 8000 played, which leaves room for the 50 ms clock steps.
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "2003"), -1);
        host.run(300);
        assertEquals("2003_20031", AudioPlayerService.currentAudioId);
        assertEquals("月亮船 已继续上次进度播放", ShadowToast.getTextOfLatestToast());
        assertTrue(PlayerCore.getCurrentPosition() >= 7500);
    }

    @Test
    public void aPaidChapterNeitherFreeNorAuthorisedDoesNotPlay() throws Exception {
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "2001"), -1);
        host.run(300);
        assertEquals("2001_20011", AudioPlayerService.currentAudioId);

        // The playlist holds 2001's chapters in order, so first + 1 and first + 2 are its second
        // and third chapters.
        List<JsonMap> items = PlaylistManager.getInstance().getItems();
        int first = PlaylistManager.getInstance().getIndex();
        AudioPlayerService.playWithSource(host.app, items.get(first + 1), "最新", -1, "playing");
        host.run(300);
        assertEquals("2001_20012", AudioPlayerService.currentAudioId); // a free chapter plays

        JsonMap paid = items.get(first + 2);
        assertEquals("20013", paid.getString("chapter_id"));
        AudioPlayerService.playWithSource(host.app, paid, "最新", -1, "playing");
        // biz.checkAudioDownloadAuth answers: is_free 0, is_auth 0
        host.waitFor(() -> DownloadAuthCache.queryDownloadStatus("2001") != 2);
        assertNotEquals("2001_20013", AudioPlayerService.currentAudioId);
        assertEquals(0, DownloadAuthCache.queryDownloadStatus("2001"));

        // A second try, with the status now stored as 0, is refused as well.
        AudioPlayerService.playWithSource(host.app, paid, "最新", -1, "playing");
        host.run(300);
        assertNotEquals("2001_20013", AudioPlayerService.currentAudioId);
    }

    @Test
    public void theEnginePlaysLocalFilesAndHttpsAddresses() throws Exception {
        File file = host.server.mediaFile("song_a.wav");
        String https = host.server.mediaUrl("song_a.wav").replace("http://", "https://");
        // PlayerCore.play is called directly, without the service or playlist, after each source
        // gets a 60 s media entry.
        for (String source : new String[] {file.getAbsolutePath(), https}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 100));
            PlayerCore.getInstance().play(source, "1001", "", true);
            host.run(300);
            assertTrue(source, PlayerCore.isPlaying());
        }
    }

    @Test
    public void aStreamThatFailsMidPlayIsTriedAgain() throws Exception {
        String url = chapter("2003", 0).getString("audio_play_url");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "2003"), -1);
        host.run(3000);
        ShadowMediaPlayer player = shadowOf(PlayerCore.mediaPlayer);
        // A 50% buffering report followed by an IO error makes the stream fail midway. After 500
        // ms the same chapter must be playing again, at 2500 ms or later.
        PlayerCore.getInstance().onBufferingUpdate(PlayerCore.mediaPlayer, 50); // the stream buffered half
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        host.run(500);
        assertEquals("2003_20031", AudioPlayerService.currentAudioId);
        assertTrue(PlayerCore.isPlaying());
        assertTrue(PlayerCore.getCurrentPosition() >= 2500);
    }

    @Test
    public void aChapteredAlbumWithoutItsChaptersDoesNotBreakPlayback() throws Exception {
        JsonMap bare = new JsonMap(new JSONObject("{\"id\":\"9001\",\"name\":\"无章节\",\"is_multichapter\":\"1\"}"));
        // Playlist under source "最新" with no items and no current entry. Playing an album whose
        // chapters are missing must still return true.
        PlaylistManager.getInstance().setPlaylist("最新", null, null, 0);
        assertTrue(AudioPlayerService.playWithSource(host.app, bare, "最新", 0, "playing"));
        AudioPlayerService.playFromList(host.app, "最新", albums, PlayerHost.album(albums, "1001"), -1);
        host.run(500);
        int size = PlaylistManager.getInstance().size();
        // With 1001 playing, the bare album changes neither the current id nor the playlist size.
        assertTrue(AudioPlayerService.playWithSource(host.app, bare, "最新", 0, "playing"));
        host.run(500);
        assertEquals("1001", AudioPlayerService.currentAudioId);
        assertEquals(size, PlaylistManager.getInstance().size());
    }

    @Test
    public void shuffleWithNothingFreeOrBoughtPicksNothing() throws Exception {
        // Chapter 20013 of 2001, refused in the paid-chapter test, and the second chapter of 3002
        // make up the whole playlist.
        List<JsonMap> paid = Arrays.asList(chapter("2001", 2), chapter("3002", 1));
        PlaylistManager.getInstance().setPlaylist("口袋", paid, paid.get(0), 0);
        int[] next = {-2};
        // The call runs on a daemon thread joined for at most 3 s. If it never returns, the value
        // stays -2, which tells a hang apart from the expected -1.
        Thread pick = new Thread(() -> next[0] = PlaybackUtils.getNextIndex(host.app, SkipDirection.NEXT, PlayMode.LIST_RANDOM, false));
        pick.setDaemon(true);
        pick.start();
        pick.join(3000);
        assertEquals(-1, next[0]);
    }
}
