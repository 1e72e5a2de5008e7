/*
 * The builder calls only record the title, the label parts and the ages; setPicker does the work.
 * It builds each label as prefix + age + suffix and shows a single-choice AlertDialog that can't
 * be cancelled. setTv, build and their aliases return the same object unchanged, so both call
 * chains end in the same setPicker.
 */
package com.evmeria.android.ilisten.tv.utils.view.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * A one-column list of ages ("3岁") to pick from. It can't be dismissed without a choice, since the
 * home screen loads nothing until an age is known. Two call shapes name the same steps:
 * setTv/build/setUnits/setPicker and setTvMode/create/setLabels/show.
 */
class AgePickerDialog(private val context: Context) {
    private var title: String? = null
    private var prefix: String? = null
    private var suffix: String = ""
    private var items: List<Int> = emptyList()
    var dialog: AlertDialog? = null
        private set

    fun setTv(tvMode: Boolean) = this

    fun setTvMode(tvMode: Boolean) = setTv(tvMode)

    fun build() = this

    fun create() = build()

    fun setTitle(title: String) = apply { this.title = title }

    fun setUnits(prefix: String?, suffix: String) = apply { this.prefix = prefix; this.suffix = suffix }

    fun setLabels(prefix: String?, suffix: String) = setUnits(prefix, suffix)

    fun setItems(items: List<Int>) = apply { this.items = items }

    /**
     * Shows the list with [selected] checked; a plain list has no use for [columns] and [visibleItems].
     */
    fun setPicker(columns: Int, visibleItems: Float, selected: Int, callback: AgePickCallback): AlertDialog {
        // With a null prefix and a suffix of "岁", age 3 becomes "3岁".
        val labels = items.map { (prefix ?: "") + it + suffix }.toTypedArray()
        // indexOf returns -1 when selected is not among the ages, and then no row starts checked.
        val shown = AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(false)
                .setSingleChoiceItems(labels, items.indexOf(selected)) { d, which ->
                    d.dismiss()
                    // A tap dismisses the dialog first, then reports the age through both callback
                    // methods. which indexes items because the labels line up with items one for
                    // one.
                    callback.onAgeSelected(items[which])
                    callback.onPicked(items[which])
                }
                .show()
        dialog = shown
        return shown
    }

    fun show(columns: Int, visibleItems: Float, selected: Int, callback: AgePickCallback) =
            setPicker(columns, visibleItems, selected, callback)
}
