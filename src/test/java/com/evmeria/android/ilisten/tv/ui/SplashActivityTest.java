/*
 * Drives SplashActivity through three start-up paths: consent given, consent refused, and consent
 * already stored while storage permission is missing. Each test builds the screen with
 * Robolectric, answers the latest AlertDialog through click, and then checks the stored
 * "accetp_privacy" flag, the next started intent and whether the screen is finishing. Timed steps
 * move the paused main looper's clock with idleFor instead of sleeping.
 */
package com.evmeria.android.ilisten.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.evmeria.android.ilisten.tv.utils.PreferenceUtils;
import com.evmeria.android.ilisten.tv.utils.view.dialog.PrivacyDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Presses a button of the most recently shown dialog and then drains the main looper, so the
     * work the click posts runs before any assertion.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartAsksForConsentRemembersItAndOpensHomeAfterTheDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted here, so the only dialog expected after setup is
        // the PrivacyDialog; the last test covers the path where they are missing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceUtils.getBoolean("accetp_privacy", false));
        // Idling 1100 ms starts nothing, and a further 100 ms starts NewHomeActivity, so the
        // splash delay ends after 1100 ms and no later than 1200 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(NewHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingConsentCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // Refusing must leave no stored acceptance, so reading the flag with the default false
        // gives false.
        assertEquals(false, PreferenceUtils.getBoolean("accetp_privacy", false));
    }

    @Test
    public void refusedStoragePermissionPointsToSettings() {
        // Storing acceptance before the screen is built makes it skip the consent step; no
        // permissions are granted in this test.
        PreferenceUtils.putBoolean("accetp_privacy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog shown is therefore the one for the missing storage permission, and its
        // positive button leads to the app's own details page in system settings.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof PrivacyDialog));

        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI must name this package, for example "package:" followed by the value of
        // getPackageName().
        assertEquals("package:" + splash.getPackageName(), settings.getData().toString());
        assertTrue(splash.isFinishing());
    }
}
