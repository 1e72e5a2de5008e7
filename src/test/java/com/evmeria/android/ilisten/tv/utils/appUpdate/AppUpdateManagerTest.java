package com.evmeria.android.ilisten.tv.utils.appUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.evmeria.android.ilisten.tv.bean.PreloadBean;
import com.evmeria.android.ilisten.tv.event.DownloadEvent;
import com.evmeria.stubs.server.StubServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {
    private StubServer server;
    private final List<DownloadEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(DownloadEvent event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private PreloadBean preload(String version) {
        PreloadBean bean = new PreloadBean();
        PreloadBean.DataBean.VersionInfoBean info = new PreloadBean.DataBean.VersionInfoBean();
        info.setVersion(version);
        info.setUpgrade_status(1);
        info.setDownload_url(server.mediaUrl("ilisten-tv.apk"));
        bean.getData().setVersion_info(info);
        return bean;
    }

    @Test
    public void onlyANewerVersionIsOfferedAndItsApkIsDownloadedWithProgress() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUpdateManager manager = new AppUpdateManager();
        assertTrue(AppUpdateManager.shouldUpdate(preload("1.0")));
        manager.checkUpdate(preload("1.0"), activity);
        assertNull(manager.getDialog());

        manager.checkUpdate(preload("1.0.1"), activity);
        AlertDialog offer = manager.getDialog();
        assertSame(offer, ShadowDialog.getLatestDialog());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(offer, manager.getDialog());

        for (int i = 0; i < 250 && (events.isEmpty() || events.get(events.size() - 1).getState() == DownloadEvent.DownloadState.DOWNING); i++) {
            Thread.sleep(20);
        }
        DownloadEvent last = events.get(events.size() - 1);
        assertEquals(DownloadEvent.DownloadState.SUCCESS, last.getState());
        assertEquals("100", events.get(events.size() - 2).getData());
        assertEquals(server.mediaFile("ilisten-tv.apk").length(), new File(last.getData()).length());
    }
}
