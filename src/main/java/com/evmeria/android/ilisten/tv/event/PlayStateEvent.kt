/*
 * Event posted on every player state change and on every progress tick.
 */
package com.evmeria.android.ilisten.tv.event

/**
 * The player's state; the screens read it as state, eventState or type.
 */
class PlayStateEvent(val state: EventState) {
    val eventState: EventState get() = state
    val type: EventState get() = state

    /**
     * PlayerEngine converts by name, so each PlayState name must exist here; UPDATE_PLAY_PROGRESS
     * is the extra one.
     */
    enum class EventState {
        IDLE, LOADING, PLAY, PAUSE, UPDATE_PLAY_PROGRESS
    }

    /** The older home screen's names for the same states. */
    object PlayEventType {
        val PLAY = EventState.PLAY
        val UPDATE_PLAY_PROGRESS = EventState.UPDATE_PLAY_PROGRESS
    }
}
