/*
 * Fans events out through one shared bus. getInstance lazily creates the single instance, and post
 * queues one ListenerDispatchTask per listener on a main-looper Handler. Listeners are kept in
 * listeners and addressed by their index.
 */
package com.evmeria.android.ilisten.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts each event to every registered listener on the main thread.
 */
public final class EventBus {
    private static EventBus instance;
    final List listeners = new ArrayList();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling it for the first time cannot create two instances.
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public final void post(EventParams params) {
        for (int i = 0; i < listeners.size(); i++) {
            // Each task gets the bus, the index and the params. post returns before any listener
            // runs, and with an empty list it posts nothing.
            handler.post(new ListenerDispatchTask(this, i, params));
        }
    }
}
