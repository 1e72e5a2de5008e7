/*
 * Lists chapter names in a single-choice ListView. update replaces the adapter and finds the
 * playing chapter by matching chapter_id against AudioPlayerService.currentChapter. A click passes
 * the row position straight to AudioPlayerController.playIndex, so the rows must stay in the order
 * of the list given to update.
 */
package com.evmeria.android.ilisten.tv.utils.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView

import com.evmeria.android.ilisten.tv.bean.AudioBean
import com.evmeria.android.ilisten.tv.player.AudioPlayerController
import com.evmeria.android.ilisten.tv.player.AudioPlayerService

/**
 * The chapters of the playing audio, the playing one checked; a click plays that chapter and the
 * list stays open. In TV mode the rows take focus for the remote.
 */
class ChapterDialog(context: Context) : Dialog(context) {
    private val listView = ListView(context)
    private var tvMode = false

    init {
        listView.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        listView.setBackgroundColor(Color.parseColor("#FF263238"))
        // The row position is used as the chapter index. This matches because update shows exactly
        // one row per chapter, in order.
        listView.setOnItemClickListener { _, _, position, _ -> AudioPlayerController.playIndex(position) }
        setContentView(listView)
    }

    fun setTvMode(tvMode: Boolean): ChapterDialog {
        this.tvMode = tvMode
        listView.isFocusable = tvMode
        return this
    }

    /** Shows [chapters] with the playing one checked; [focusCurrent] moves the selection to it. */
    fun update(chapters: List<AudioBean.ChaptersBean>, focusCurrent: Boolean) {
        // A null name shows as an empty row, so positions still line up with chapters.
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice,
                chapters.map { it.chapter_name ?: "" })
        val current = chapters.indexOfFirst { it.chapter_id == AudioPlayerService.currentChapter.chapter_id }
        // When the playing chapter isn't in the list, no row is checked or selected.
        if (current >= 0) {
            listView.setItemChecked(current, true)
            // Only the selection moves here; the row is checked either way.
            if (focusCurrent) listView.setSelection(current)
        }
    }
}
