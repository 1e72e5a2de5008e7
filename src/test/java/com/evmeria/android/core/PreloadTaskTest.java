/*
 * Runs the application's preload against a local HTTP server whose JSON reports a newer product
 * version to download. The test listens for the local broadcast that the screens receive and
 * captures the version carried by command 101. It then checks that the download URL was saved in
 * the "app_info" preferences. The preload finishes on a background thread, so the test waits for
 * it by alternating main-looper idling with real sleeps.
 */
package com.evmeria.android.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.evmeria.android.LocalServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreloadTaskTest {
    @Test
    public void newerVersionIsSavedAndAnnouncedToTheScreens() throws Exception {
        LocalServer server = new LocalServer(200, "{\"server_file\":\"http://127.0.0.1/\",\"product_upgrade\":\"recommend\","
                + "\"product_info\":{\"prd_version\":\"3.0.1114021\",\"prd_download_url\":\"http://127.0.0.1/x.apk\"}}");
        try {
            // apiHost is static, so it has to point at the local server before startPreload runs,
            // or the preload would query a different host.
            MyApplication.apiHost = LocalServer.url();
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            final AtomicReference<String> version = new AtomicReference<String>();
            // The receiver goes through registerLocalReceiver, so it only sees broadcasts sent
            // through the app's local channel. It ignores every command except 101.
            app.registerLocalReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getIntExtra("media_commad", -1) == 101) {
                        version.set(intent.getStringExtra("prd_version"));
                    }
                }
            }, new IntentFilter("com.evmeria.android.ilisten.media.action.LISTENING"));
            app.startPreload(1920, 1080);
            // The loop runs up to 500 rounds of 20 ms, about 10 s. Idling the looper delivers any
            // broadcast posted to the main thread, and the sleep gives the background preload real
            // time to run.
            for (int i = 0; i < 500 && version.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("3.0.1114021", version.get());
            assertEquals("http://127.0.0.1/x.apk",
                    app.getSharedPreferences("app_info", 0).getString("prd_download_url", ""));
        } finally {
            // The server is stopped in finally so its port is released even when an assertion
            // fails.
            server.stop();
        }
    }
}
