package com.evmeria.android.ilisten.tv.event

/** Posted when what is playing should be shown again. */
class PlaybackUpdateEvent
