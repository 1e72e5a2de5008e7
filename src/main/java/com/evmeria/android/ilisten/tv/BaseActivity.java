/*
 * Base screen for the TV activities. It registers an optional playback receiver for the LISTENING
 * action while resumed, reports pause and resume to MobclickAgent, and handles the user leaving
 * the app. onUserLeaveHint sets leaveState, and onPause moves it to 2, sending command 3 if audio
 * still plays. onStop then sends 3 again and opens ExitActivity, unless onResume first reset the
 * state. On such a return with playback paused, onResume posts PausePlaybackTask 2 s later.
 */
package com.evmeria.android.ilisten.tv;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.umeng.analytics.MobclickAgent;

/**
 * leaveState: 0 means nothing pending, 1 means the user left while audio played, and 2 means
 * onPause has since sent command 3.
 */
public class BaseActivity extends FragmentActivity {

    private IntentFilter intentFilter = null;
    private BroadcastReceiver playbackReceiver;
    private int leaveState;

    /**
     * Takes effect at the next onResume, which registers whatever receiver this field holds.
     * onPause unregisters the receiver held at that moment.
     */
    public final void setPlaybackReceiver(BroadcastReceiver receiver) {
        this.playbackReceiver = receiver;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtil.logInfoTagged("info", "--->onCreate");
    }

    @Override
    protected void onPause() {
        Intent intent;
        super.onPause();
        // Any exception from unregistering is ignored, so pause still reaches the analytics call
        // and the leave handling.
        try {
            if (this.playbackReceiver != null) {
                MyApplication.getInstance().unregisterLocalReceiver(this.playbackReceiver);
            }
        } catch (Exception e) {
        }
        LogUtil.logInfoTagged("info", "--->onPause");
        MobclickAgent.onPause(this);
        // Only a leave flagged by onUserLeaveHint advances the state to 2, and command 3 is sent
        // only if the player is still in PLAY at this point.
        if (this.leaveState == 1) {
            this.leaveState = 2;
            if (AudioPlayerService.playState == PlayState.PLAY) {
                LogUtil.logInfoTagged("info", "--->PLAY");
                intent = new Intent(getBaseContext(), AudioPlayerService.class);
                intent.putExtra("media_commad", 3);
                startService(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.playbackReceiver != null) {
                // The filter is built on the first resume that has a receiver, and reused after
                // that.
                if (this.intentFilter == null) {
                    this.intentFilter = new IntentFilter();
                    this.intentFilter.addAction("com.evmeria.android.ilisten.media.action.LISTENING");
                }
                MyApplication.getInstance().registerLocalReceiver(this.playbackReceiver, this.intentFilter);
            }
        } catch (Exception e) {
        }
        LogUtil.logInfoTagged("info", "--->onResume");
        MobclickAgent.onResume(this);
        // State 2 here means the user left while audio played and came back before onStop ran. The
        // Handler posts to the current (main) thread, so the task runs 2000 ms later.
        if (this.leaveState == 2 && AudioPlayerService.playState == PlayState.PAUSE) {
            new Handler().postDelayed(new PausePlaybackTask(this), 2000);
        }
        // Clearing the state keeps the next onStop from sending command 3 and opening
        // ExitActivity.
        this.leaveState = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logInfoTagged("info", "--->onStop");
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above ExitActivity in the task.
        if (this.leaveState == 2) {
            this.leaveState = 0;
            Intent intent = new Intent(getBaseContext(), AudioPlayerService.class);
            intent.putExtra("media_commad", 3);
            startService(intent);
            startActivity(new Intent(this, ExitActivity.class).putExtra("exit", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        LogUtil.logInfoTagged("info", "--->onUserLeaveHint");
        // Leaving while audio plays pauses it (onPause) and later exits through ExitActivity
        // (onStop); leaving otherwise exits at once.
        if (AudioPlayerService.playState == PlayState.PLAY) {
            // onPause and onStop act on this flag.
            this.leaveState = 1;
        } else {
            MyApplication.getInstance().exitApp();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // FLAG_ACTIVITY_NO_USER_ACTION keeps in-app navigation from firing onUserLeaveHint,
        // which would call exitApp.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
    }
}
