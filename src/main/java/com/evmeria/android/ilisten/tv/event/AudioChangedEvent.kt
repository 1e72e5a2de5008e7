package com.evmeria.android.ilisten.tv.event

/** Posted when the playing audio changes. */
class AudioChangedEvent
