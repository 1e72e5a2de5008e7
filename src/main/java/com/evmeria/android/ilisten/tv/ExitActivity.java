package com.evmeria.android.ilisten.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evmeria.android.common.util.AppLog;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.player.AudioPlayerService;

/**
 * Final screen of the exit path, started by BaseActivity.onStop with "exit" set to true. On each
 * resume it sends command -2 to AudioPlayerService, using the application context, and posts
 * ExitTask to run 2000 ms later. Only then does it call BaseActivity.onResume, which registers the
 * receiver and clears leaveState.
 */
public class ExitActivity extends BaseActivity {

    @Override
    protected void onResume() {
        AppLog.info("info", "Exit--->onResume()");
        Intent serviceIntent = new Intent(MyApplication.getInstance(), AudioPlayerService.class);
        serviceIntent.putExtra("media_commad", -2);
        startService(serviceIntent);
        new Handler().postDelayed(new ExitTask(this), 2000);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info("info", "Exit--->onCreate()");
    }
}
