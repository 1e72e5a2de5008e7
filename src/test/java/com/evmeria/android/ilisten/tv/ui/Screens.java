/*
 * Keeps a static list of every ActivityController it built and the one StubServer it started, so
 * that closeAll can tear all of them down after a test. server() starts the StubServer on a free
 * port and writes its address and an age into PreferenceUtils. start and open build screens
 * through the full Robolectric lifecycle, and waitFor drives the main looper while it polls.
 * Because this state is static, closeAll has to run after every test that used start, open or
 * server.
 */
package com.evmeria.android.ilisten.tv.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.stubs.server.StubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens screens as the system would (and the server stand-in) and closes them after a test, so none keeps listening into the next one. */
public final class Screens {
    /**
     * start fills this in opening order, and closeAll empties it, so no controller outlives its
     * test.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();
    private static StubServer server;

    /** The server stand-in, with the app's settings pointed at it and a child's age (5) chosen. */
    public static StubServer server() throws IOException {
        server = StubServer.start(0);
        PreferenceUtils.putString("api_rest", server.baseUrl() + "rest/");
        PreferenceUtils.putInt("baby_age", 5);
        return server;
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // already resumed and laid out.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // A null intent builds the screen with a default launch intent and no extras.
        return start(screen, null).get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : open) {
            controller.pause().stop().destroy();
        }
        open.clear();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (background replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 250 rounds with a 20 ms sleep each, about 5 s of wall time, and each round
        // runs whatever the main looper has due; the final assert fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
