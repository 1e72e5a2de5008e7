/*
 * Event that carries an update download's state, with one optional string for its data.
 */
package com.evmeria.android.ilisten.tv.event

/** Update download progress (data = percent), success (data = APK path) or failure. */
class DownloadEvent(val state: DownloadState, val data: String? = null) {
    enum class DownloadState {
        DOWNING, SUCCESS, ERROR
    }
}
