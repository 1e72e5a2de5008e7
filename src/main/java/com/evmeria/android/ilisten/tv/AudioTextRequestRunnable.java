package com.evmeria.android.ilisten.tv;

import java.util.HashMap;

import com.evmeria.android.utils.NetworkClient;

/**
 * Sends the "ilisten.getAudioTextContent" request with the given params, and AudioTextHandler
 * receives the result.
 */
final class AudioTextRequestRunnable implements Runnable {
    final PlayActivity activity;
    private HashMap params;

    public AudioTextRequestRunnable(PlayActivity playActivity, HashMap hp) {
        activity = playActivity;
        params = hp;
    }

    @Override
    public final void run() {
        AudioTextHandler callback = new AudioTextHandler(this);
        NetworkClient.getInstance().request("ilisten.getAudioTextContent", params, callback);
    }
}
