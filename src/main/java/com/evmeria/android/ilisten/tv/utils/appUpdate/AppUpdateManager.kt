/*
 * checkUpdate compares the offered version with the installed versionName and shows the offer only
 * when the offer is newer. The offer's positive button swaps in a progress dialog and starts a
 * background thread that streams the APK into the cache directory. That thread never touches
 * views: it posts DownloadEvents on the default EventBus, and the screen passes the percentages
 * back through updateProgress. dialog always holds the dialog shown last, either the offer or the
 * progress dialog.
 */
package com.evmeria.android.ilisten.tv.utils.appUpdate

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.ProgressBar
import com.evmeria.android.ilisten.tv.bean.PreloadBean
import com.evmeria.android.ilisten.tv.event.DownloadEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The app update offered by the preload reply: a dialog for a version newer than the installed
 * one (without a "later" button when the upgrade is forced, upgrade_status 2), then the APK's
 * download, reported as DownloadEvents (progress in percent, then the file's path or an error).
 * The screen installs the file and closes [dialog].
 */
class AppUpdateManager {

    var dialog: AlertDialog? = null
        private set
    private var progressBar: ProgressBar? = null

    fun checkUpdate(preloadBean: PreloadBean, activity: Activity) {
        val info = preloadBean.data.version_info ?: return
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        // Only a strictly newer version is offered. For example, "1.2.0" against an installed
        // "1.2" compares equal, so the method returns here.
        if (compareVersions(info.version, installed) <= 0) return
        // A forced offer can't be closed with back or an outside touch, and it gets no second
        // button.
        val forced = info.upgrade_status == 2
        val builder = AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.version)
                .setMessage(Html.fromHtml(info.new_feature.orEmpty()))
                .setCancelable(!forced)
                .setPositiveButton("立即更新") { _, _ -> download(activity, info.download_url!!, forced) }
        if (!forced) builder.setNegativeButton("以后再说", null)
        dialog = builder.show()
    }

    private fun download(activity: Activity, url: String, forced: Boolean) {
        // The bar is horizontal with a max of 100, so the percentages from updateProgress go in
        // unchanged.
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        progressBar = bar
        dialog = AlertDialog.Builder(activity).setTitle("正在下载新版本").setView(bar).setCancelable(!forced).show()
        // The file name is always the same, and opening its output stream truncates it, so each
        // download overwrites the last one.
        val file = File(activity.cacheDir, "update.apk")
        // Network and disk work run on this thread, and results leave it only as EventBus events.
        Thread {
            val bus = EventBus.getDefault()
            try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    // A failed status or a missing body becomes an exception, which is reported
                    // below as an ERROR event.
                    if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP " + response.code())
                    // contentLength is -1 when the server sends no length.
                    val total = body.contentLength()
                    var done = 0L
                    // Starting at -1 makes the first chunk post even at 0%. After that, an event
                    // goes out only when the whole-number percent changes, not for every 8 KB
                    // chunk.
                    var percent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // With no known length the percent stays 0. With a length of
                                // 2,000,000 and 1,000,000 bytes read, it is 50.
                                val now = if (total > 0) (done * 100 / total).toInt() else 0
                                if (now != percent) {
                                    percent = now
                                    bus.post(DownloadEvent(DownloadEvent.DownloadState.DOWNING, now.toString()))
                                }
                            }
                        }
                    }
                }
                // This is posted after the use blocks have closed both streams, so the file is
                // complete by the time the screen reads the path.
                bus.post(DownloadEvent(DownloadEvent.DownloadState.SUCCESS, file.path))
            } catch (e: Exception) {
                e.printStackTrace()
                bus.post(DownloadEvent(DownloadEvent.DownloadState.ERROR, e.message))
            }
        }.start()
    }

    fun updateProgress(progress: Int) {
        // Does nothing until download has created the bar.
        progressBar?.progress = progress
    }

    companion object {
        /** The preload reply offers an upgrade: a version with a download address and a non-zero upgrade_status. */
        @JvmStatic
        fun shouldUpdate(preloadBean: PreloadBean): Boolean {
            val info = preloadBean.data.version_info ?: return false
            return info.upgrade_status != 0 && !info.version.isNullOrEmpty() && !info.download_url.isNullOrEmpty()
        }

        /** Compares dotted versions number by number ("1.10" is after "1.9"); a missing part counts as 0. */
        @JvmStatic
        fun compareVersions(a: String?, b: String?): Int {
            // A null string or a non-numeric part reads as 0. For example, "1.2-beta" becomes [1,
            // 0] and null becomes [0].
            val x = a.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }
            val y = b.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }
            for (i in 0 until Math.max(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                // The first differing number decides, so "2.0" comes after "1.99" at the first
                // part.
                if (c != 0) return c
            }
            return 0
        }
    }
}
