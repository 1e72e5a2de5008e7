package com.evmeria.android.ilisten.tv;

import android.os.Handler;
import android.os.Message;

import com.evmeria.android.common.json.JsonMap;

/**
 * Message 0 carries the audio text content as a JsonMap in obj and hands it to showLyric.
 */
final class PlayHandler extends Handler {
    final PlayActivity activity;

    PlayHandler(PlayActivity playActivity) {
        super();
        activity = playActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                JsonMap audioTextContent = (JsonMap) msg.obj;
                PlayActivity.showLyric(activity, audioTextContent);
                break;
        }
    }
}
