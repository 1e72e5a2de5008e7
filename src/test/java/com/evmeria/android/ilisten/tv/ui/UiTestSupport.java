/*
 * Static helpers for the screen tests: startServer points the "api_rest" setting at a new
 * StubServer, await polls a condition while it drains the main looper, and clickItem taps a
 * RecyclerView row that has already been laid out. Unlike Screens, nothing here records what it
 * starts, so callers stop the server themselves, as MineActivityTest does in tearDown.
 */
package com.evmeria.android.ilisten.tv.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.stubs.server.StubServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Waiting for the Kotlin screens' background calls, and clicking their list items. */
public final class UiTestSupport {
    private UiTestSupport() {
    }

    /** The server stand-in, with the app's REST setting pointed at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        PreferenceUtils.putString("api_rest", server.baseUrl() + "rest/");
        return server;
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each round drains the looper, checks once and then
        // sleeps 10 ms, so the condition is always checked at least once, even when the first idle
        // takes longer than 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    public static void clickItem(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line would then throw, so callers wait for the row first, as goodsShown does.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
