/*
 * Handles main-screen messages only while the activity can still be reached through a weak
 * reference, so a queued message does not keep a finished activity alive. Message 1 asks the
 * application to check for an agreement update, then reports the device unless the default shared
 * preferences hold send_device as true.
 */
package com.evmeria.android.ilisten.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.DeviceReporter;

import java.lang.ref.WeakReference;

final class MainHandler extends Handler {
    private final WeakReference activityRef;

    public MainHandler(MainActivity mainActivity) {
        activityRef = new WeakReference(mainActivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once the activity has been collected, every message is dropped without action.
        if (activityRef != null && activityRef.get() != null) {
            switch (msg.what) {
                case 1:
                    try {
                        MyApplication.getInstance().checkAgreementUpdate();
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences((Context) activityRef.get());
                        boolean sentDevice = preferences.getBoolean("send_device", false);
                        if (!sentDevice)
                            DeviceReporter.report();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }
}
