/*
 * A Runnable bound to one EventBus and one position in its listeners list. When it runs, it reads
 * the observer at that position and skips the work if the index is at or past the list's end or
 * the slot is null.
 */
package com.evmeria.android.ilisten.event;

final class ListenerDispatchTask implements Runnable {
    private final int index;
    private final EventParams params;
    final EventBus bus;

    ListenerDispatchTask(EventBus bus, int index, final EventParams params) {
        super();

        this.bus = bus;
        this.index = index;
        this.params = params;
    }

    @Override
    public final void run() {
        // The bound is checked against the list's size when run executes, not when the task is
        // built.
        if(this.index < this.bus.listeners.size()) {
            EventObserver observer = (EventObserver)this.bus.listeners.get(this.index);
            if(observer != null) {
                EventParams eventParams = this.params;
            }
        }
    }
}
