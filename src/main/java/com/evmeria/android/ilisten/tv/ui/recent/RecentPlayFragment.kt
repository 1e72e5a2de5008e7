/*
 * Keeps the recent list as JSON under one preference key: remember rewrites it and played reads it
 * back. The page loads the whole list as a single page, off the main thread, each time it is
 * shown.
 */
package com.evmeria.android.ilisten.tv.ui.recent

import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.ui.AudioGridFragment
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

/**
 * The 最近播放 tab: the audios played from the tab pages on this device, newest first, kept in
 * the settings file.
 */
class RecentPlayFragment : AudioGridFragment() {

    override fun loadPage(page: String?): Observable<Page> = Observable.fromCallable { Page(played().map { audioTile(it) }, null) }

    override val reloadOnResume = true

    companion object {
        private const val KEY = "recent_play"
        /**
         * At most 30 audios are kept; remembering a 31st drops the oldest.
         */
        private const val MAX = 30

        @JvmStatic
        fun newInstance() = RecentPlayFragment()

        @JvmStatic
        fun played(): List<AudioBean> =
                Gson().fromJson<List<AudioBean>>(PreferenceUtils.getString(KEY, "[]"), object : TypeToken<List<AudioBean>>() {}.type)

        /** Puts the audio first, once. */
        @JvmStatic
        fun remember(audio: AudioBean) {
            // Removing any entry with the same audio_id first moves a replayed audio to the front
            // instead of listing it twice.
            val list = listOf(audio) + played().filter { it.audio_id != audio.audio_id }
            PreferenceUtils.putString(KEY, Gson().toJson(list.take(MAX)))
        }
    }
}
