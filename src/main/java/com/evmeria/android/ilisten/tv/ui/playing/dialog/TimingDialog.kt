/*
 * Builds the timer dialog in code: a title, then one focusable row per choice. Each row closes the
 * dialog before reporting its minutes. The current choice is drawn amber, and the row chosen for
 * focus receives focus once the dialog is shown.
 */
package com.evmeria.android.ilisten.tv.ui.playing.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The sleep-timer choices: off or a number of minutes. The choice equal to [minutes] is marked
 * and focused (else the one at [defaultIndex]); a choice closes the dialog and goes to the listener.
 */
object TimingDialog {
    private val choices = intArrayOf(0, 10, 20, 30, 60)

    fun show(context: Context, minutes: Int, defaultIndex: Int, listener: TimingListener): Dialog {
        val dialog = Dialog(context)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.parseColor("#FF263238"))
        list.addView(TextView(context).apply {
            text = "定时关闭"
            textSize = 22f
            setTextColor(Color.WHITE)
            setPadding(48, 24, 48, 24)
        })
        // For example, minutes 20 focuses row 2. Minutes 45 is not a choice, so the row at
        // defaultIndex gets focus and no row is amber.
        var focused = choices.indexOf(minutes)
        if (focused < 0) focused = defaultIndex
        choices.forEachIndexed { i, m ->
            list.addView(TextView(context).apply {
                text = if (m == 0) "不开启" else "${m}分钟"
                textSize = 20f
                gravity = Gravity.CENTER
                setPadding(48, 16, 48, 16)
                setTextColor(if (m == minutes) Color.parseColor("#FFFFC107") else Color.WHITE)
                isFocusable = true
                // A background change makes D-pad focus visible on these plain TextViews.
                setOnFocusChangeListener { v, hasFocus -> v.setBackgroundColor(if (hasFocus) Color.parseColor("#FF546E7A") else Color.TRANSPARENT) }
                setOnClickListener {
                    dialog.dismiss()
                    listener.onSelected(m)
                }
                // Posted so focus is requested only after the row is attached to the shown dialog
                // and laid out.
                if (i == focused) post { requestFocus() }
            })
        }
        dialog.setContentView(list)
        dialog.show()
        return dialog
    }
}
