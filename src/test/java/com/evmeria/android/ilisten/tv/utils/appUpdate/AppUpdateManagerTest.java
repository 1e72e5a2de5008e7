/*
 * Checks the app-update flow, using Screens for the server and to close every opened screen after
 * each test. The first test waits for NewHomeActivity to create its AppUpdateManager and accepts
 * the offer dialog. It then waits for the APK download, answers the unknown-sources settings
 * request and checks the install intent that follows. The second test builds a version-1.0
 * PreloadBean by hand and shows that checkUpdate opens no dialog for it, even though shouldUpdate
 * accepts it.
 */
package com.evmeria.android.ilisten.tv.utils.appUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.evmeria.android.ilisten.tv.bean.PreloadBean;
import com.evmeria.android.ilisten.tv.ui.NewHomeActivity;
import com.evmeria.android.ilisten.tv.ui.Screens;
import com.evmeria.stubs.server.StubServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Screens.server();
    }

    @After
    public void stop() {
        Screens.closeAll();
    }

    @Test
    public void theServersNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        NewHomeActivity home = Screens.open(NewHomeActivity.class);
        // The manager appears only after the home screen's background startup work; 250 rounds of
        // idling plus a 20 ms sleep give that work about 5 s of real time.
        for (int i = 0; i < 250 && home.getAppUpdateManager() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AppUpdateManager manager = home.getAppUpdateManager();
        AlertDialog offer = manager.getDialog();
        assertTrue(offer.isShowing());
        // The new features are HTML, shown as text.
        String features = ((android.widget.TextView) offer.findViewById(android.R.id.message)).getText().toString().trim();
        assertEquals("1. 新增睡前故事分类\n\n2. 播放更流畅", features);
        // Accepting starts the download off the main thread. The loop below advances the looper's
        // clock and real time together until an activity start is queued.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            next = shadowOf(home).getNextStartedActivity();
        }
        // The app may not install packages yet: the settings page asks, and the install follows.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
        assertTrue(!manager.getDialog().isShowing());
        // The file at getApkPath must be as long as the server's APK, so a partial download fails
        // here.
        assertEquals(server.mediaFile("ilisten-tv.apk").length(), new File(home.getApkPath()).length());
        // The install permission is granted before the settings result is delivered, so handling
        // that result leads on to the install intent.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(next, 0, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over by a content URI rather than a file path.
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        PreloadBean preload = new PreloadBean();
        PreloadBean.DataBean.VersionInfoBean info = new PreloadBean.DataBean.VersionInfoBean();
        info.setVersion("1.0");
        info.setUpgrade_status(1);
        info.setDownload_url(server.mediaUrl("ilisten-tv.apk"));
        preload.getData().setVersion_info(info);
        AppUpdateManager manager = new AppUpdateManager();
        // shouldUpdate accepts this preload, so it is checkUpdate that declines to offer version
        // 1.0.
        assertTrue(AppUpdateManager.shouldUpdate(preload));
        manager.checkUpdate(preload, Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get());
        assertNull(manager.getDialog());
    }
}
