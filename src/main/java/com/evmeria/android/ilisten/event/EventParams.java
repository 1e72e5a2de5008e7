/*
 * Holds an event's type and a key/value map. put adds or replaces a key and returns the same
 * object, so calls can be chained.
 */
package com.evmeria.android.ilisten.event;

import java.util.HashMap;

public final class EventParams {
    private EventType type;
    private final HashMap values;
    
    /**
     * The no-argument form leaves type null.
     */
    public EventParams() {
        super();
        this.values = new HashMap();
    }

    public EventParams(EventType type) {
        this();
        this.type = type;
    }

    public final EventParams put(String key, Object value) {
        this.values.put(key, value);
        return this;
    }
}
