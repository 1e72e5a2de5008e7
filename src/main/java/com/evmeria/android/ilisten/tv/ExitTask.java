/*
 * Runnable that shuts the application down, finishes the activity and then ends the process with
 * System.exit(0).
 */
package com.evmeria.android.ilisten.tv;

import com.evmeria.android.core.MyApplication;

final class ExitTask implements Runnable { final ExitActivity activity;

ExitTask(ExitActivity activity) {
        this.activity = activity;
        }

@Override
public final void run() {
        MyApplication.getInstance().exitApp();
        this.activity.finish();
        System.gc();
        // System.exit ends the process, so nothing after this runs.
        System.exit(0);
        }
}
