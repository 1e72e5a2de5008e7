/*
 * Exercises UpdateApkService twice: once when started without an intent, and once when it
 * downloads an APK from an in-process JDK HTTP server. In the second case the service runs in the
 * background and ends by starting an activity, and the test polls for that activity. The install
 * activity is expected to carry the Android package-archive MIME type.
 */
package com.evmeria.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkServiceTest {
    @Test
    public void aStickyRestartWithoutAnIntentStops() {
        UpdateApkService service = Robolectric.buildService(UpdateApkService.class).create().get();
        // Android passes a null intent when it restarts a sticky service. With nothing to
        // download, the service is expected to stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anApkSentWithoutALengthIsInstalled() throws Exception {
        // Port 0 lets the OS pick a free port. The URL reads the actual port back from
        // server.getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tv.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0); // no Content-Length: chunked transfer
            try (OutputStream out = exchange.getResponseBody()) {
                // The 100 KiB of zero bytes are only there to make a body. What matters is that
                // the length is not declared up front, so the service has to read until the stream
                // ends.
                out.write(new byte[100 * 1024]);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tv.apk";
            ServiceController<UpdateApkService> controller = Robolectric.buildService(UpdateApkService.class,
                    new Intent().putExtra("url_apk", url).putExtra("title", "更新")
                            .putExtra("filepath", Environment.getExternalStorageDirectory() + "/download/tv.apk"))
                    .create().startCommand(0, 1);
            Intent install = null;
            // Up to 100 rounds of 50 ms, about 5 s. Sleeping first gives the download thread time,
            // idling runs what it posted to the main looper, and then the test looks for the
            // started activity.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(controller.get()).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // A delay of 0 stops the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }
}
