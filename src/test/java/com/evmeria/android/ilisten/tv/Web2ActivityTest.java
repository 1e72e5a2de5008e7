/*
 * Drives the web screen against a StubServer in one sequence. The screen loads its url extra and
 * keeps followed links inside its WebView. Back walks the WebView history instead of closing the
 * screen. An APK download is handed to UpdateApkService before the screen finishes. The server is
 * stopped in finally, because every URL in the test is built from it.
 */
package com.evmeria.android.ilisten.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evmeria.android.download.UpdateApkService;
import com.evmeria.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Web2ActivityTest {
    @Test
    public void showsItsUrlWalksBackAndHandsADownloadToTheUpdateService() throws Exception {
        // Every URL below is derived from the started server's baseUrl or mediaUrl, so none is
        // fixed in the test itself.
        StubServer server = StubServer.start(0);
        try {
            // Storage is reported as mounted before the download step, whose target path is
            // checked to lie under /download/.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            String page = server.baseUrl() + "media/feedback_tv.png";
            String apk = server.mediaUrl("ilisten-tv.apk");
            ActivityController<Web2Activity> web = Robolectric.buildActivity(Web2Activity.class,
                    new Intent().putExtra("url", page)).setup();
            WebView view = (WebView) web.get().findViewById(R.id.web_web);
            assertEquals(page, shadowOf(view).getLastLoadedUrl());

            // Invoking the client's override directly acts as a link being followed. The assertion
            // shows the link was loaded in the same view.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl());
            assertEquals(server.baseUrl(), shadowOf(view).getLastLoadedUrl());
            // With two history entries the view can go back once. Afterwards canGoBack is false,
            // which proves Back consumed one history step rather than closing the screen.
            shadowOf(view).pushEntryToHistory(page); // the two pages the web view went through
            shadowOf(view).pushEntryToHistory(server.baseUrl());
            assertTrue(web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(view.canGoBack()); // Back went one page back
            assertFalse(web.get().isFinishing());

            // Only the url and mimetype matter here. The started service receives the url as
            // url_apk, and a filepath whose file name is the URL's last segment, ilisten-tv.apk.
            shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 184);
            Intent download = shadowOf(web.get()).getNextStartedService();
            assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
            assertEquals(apk, download.getStringExtra("url_apk"));
            assertTrue(download.getStringExtra("filepath").endsWith("/download/ilisten-tv.apk"));
            assertTrue(web.get().isFinishing());
        } finally {
            server.stop();
        }
    }
}
