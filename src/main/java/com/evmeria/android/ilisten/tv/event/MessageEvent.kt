package com.evmeria.android.ilisten.tv.event

import com.evmeria.android.ilisten.tv.constant.EventType

/** A message from the server, such as a completed login. */
class MessageEvent(val type: EventType)
