/*
 * Mutable data holder for one chapter of an audio item: ids, free flag, duration and file size
 * with their text labels, and play, download and HTML play URLs, all defaulting to zero, false or
 * null.
 */
package com.evmeria.android.ilisten.tv.bean

class ChaptersBean {
    var chapter_id: Int = 0
    var chapter_name: String? = null
    var audio_id: Int = 0
    var isIs_free: Boolean = false
    var md5_file: Any? = null
    var totaltime: Int = 0
    var totaltime_label: String? = null

    /**
     * Delegates to Any.toString, so the output is the class name and hash code, not the field
     * values.
     */
    override fun toString(): String {
        return super.toString()
    }

    var filesize: Int = 0
    var filesize_label: String? = null

    /**
     * 是否有声音附属内容
     */
    var isHas_audio_content: Boolean = false

    /**
     * 播放地址
     */
    var audio_play_url: String? = null
    /**
     * 下载地址
     */
    var audio_down_url: String? = null

    var audio_play_url_html: String? = null

}
