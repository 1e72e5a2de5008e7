/*
 * Sets up one player test's environment in its constructor and then drives the app's clock. The
 * constructor starts a StubServer, points MyApplication's API addresses at it and registers media
 * durations for its audio URLs. It also resets the process-wide PlayerCore instance, the API
 * client and the service's statics, and records every listening broadcast's command. Tests call
 * run or waitFor instead of idling the looper themselves, because run also delivers queued service
 * intents. albums depends on the API host set in the constructor.
 */
package com.evmeria.android.utils.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.handler.JsonHandler;
import com.evmeria.android.utils.NetworkClient;
import com.evmeria.stubs.server.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part in the player tests: the server stand-in with the app's settings pointed at it,
 * media info for its audio URLs, mounted storage, a TV's network (no mobile data), the started-service intents handed
 * to one AudioPlayerService as Android does, and the player commands broadcast to the screens.
 */
public final class PlayerHost {
    public final StubServer server;
    public final MyApplication app;
    /**
     * Values of the media_commad extra in arrival order, -1 where it is missing. The list is never
     * cleared.
     */
    public final List<Integer> broadcasts = new ArrayList<Integer>();
    /**
     * Built on the first AudioPlayerService intent and then kept, so every later intent reaches
     * the same instance.
     */
    private ServiceController<AudioPlayerService> service;

    public PlayerHost() throws Exception {
        server = StubServer.start(0);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        MyApplication.apiHost = server.baseUrl();
        // Both the POST and GET API URLs point at the server's api.php.
        MyApplication.apiPostUrl = MyApplication.apiGetUrl = server.baseUrl() + "api.php";
        for (Map.Entry<String, Integer> audio : server.audioUrls().entrySet()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getKey()),
                    new ShadowMediaPlayer.MediaInfo(audio.getValue(), 100));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // All 1000 blocks count as free and available, so free-space checks find room on storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Setting null for TYPE_MOBILE leaves no mobile network info.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The player engine and the API client are one per process; each test is a new process here.
        clear(PlayerCore.class, "instance");
        clear(MyApplication.class, "apiClient");
        // The service keeps these in statics, so they are reset before any test reads them.
        AudioPlayerService.playState = PlayState.IDLE;
        AudioPlayerService.currentAudioId = "";
        app.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getIntExtra("media_commad", -1));
            }
        }, new IntentFilter("com.evmeria.android.ilisten.media.action.LISTENING"));
    }

    /**
     * Sets a static field to null through reflection regardless of its access; a wrong name throws
     * NoSuchFieldException.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The albums of ilisten.getAudioList (listtype update), as the home screen gets them. */
    public List<JsonMap> albums() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("listtype", "update");
        params.put("page", "1");
        params.put("pagesize", "21");
        JsonHandler handler = new JsonHandler();
        // request finishes before returning, so the map is read straight away; the unchecked cast
        // assumes "audios" holds JsonMap items.
        NetworkClient.getInstance().request("ilisten.getAudioList", params, handler);
        return (List<JsonMap>) handler.getMap().get("audios");
    }

    /**
     * Linear search by the id string; returns null when no album matches.
     */
    public static JsonMap album(List<JsonMap> albums, String id) {
        for (JsonMap album : albums) {
            if (id.equals(album.getString("id"))) {
                return album;
            }
        }
        return null;
    }

    /** Runs the app for about ms of its clock; its network threads run in real time meanwhile. */
    public void run(int ms) throws InterruptedException {
        // Steps go 50 ms at a time from 0 through ms inclusive, so run(500) makes 11 steps. Each
        // step first drains every queued started-service intent, then advances the clock.
        for (int t = 0; t <= ms; t += 50) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Intents for other services are taken off the queue and dropped.
                if (next.getComponent() != null
                        && AudioPlayerService.class.getName().equals(next.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(AudioPlayerService.class).create();
                    }
                    // Every intent is delivered with flags 0 and startId 1.
                    service.withIntent(next).startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The 10 ms real sleep lets network threads make progress between clock steps.
            Thread.sleep(10);
        }
    }

    /** Runs the app until done holds, for at most 10 s of its clock. */
    public void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds runs nothing. Each
        // round is run(50), which makes two clock steps.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            run(50);
        }
    }

    public AudioPlayerService service() {
        // Throws NullPointerException if no service intent has been delivered yet.
        return service.get();
    }

    public void stop() {
        server.stop();
    }
}
