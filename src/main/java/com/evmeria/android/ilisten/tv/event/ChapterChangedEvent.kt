package com.evmeria.android.ilisten.tv.event

/** Posted when the playing chapter changes. */
class ChapterChangedEvent
