/*
 * Handles the JSON response of the audio-text request. When the response ends, it passes the
 * result map, or a map with an empty audio_content, to the activity's uiHandler under what 0, then
 * lets JsonHandler finish.
 */
package com.evmeria.android.ilisten.tv;

import android.os.Message;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.handler.JsonHandler;

final class AudioTextHandler extends JsonHandler {
    final AudioTextRequestRunnable owner;

    AudioTextHandler(AudioTextRequestRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        JsonMap result;
        // With no data, or a list instead of an object, the UI handler still receives a map under
        // what 0, carrying an empty audio_content.
        if (!hasData() || getMap() == null) {
            // 无数据时返回空内容
            result = new JsonMap();
            result.put("audio_content", "");
        } else {
            result = getMap();
        }

        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        // The activity is reached through the AudioTextRequestRunnable that created this handler,
        // and the map arrives as msg.obj.
        owner.activity.uiHandler.sendMessage(msg);

        // Called last, after the message has been queued.
        super.onFinish();
    }
}
