package com.evmeria.android.ilisten.tv.player

/** The older home screen's name for the controller; attach is bindContext. */
typealias PlayerControls = AudioPlayerController
