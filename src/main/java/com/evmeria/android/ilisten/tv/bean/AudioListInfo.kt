/*
 * Holds a list of audio beans together with a page token string.
 */
package com.evmeria.android.ilisten.tv.bean

class AudioListInfo {
    var page_token: String? = null
    var audios: MutableList<AudioBean>? = null
}
