/*
 * Collects the text, cancelability, TV mode and listener through chained setters, and show builds
 * a new AlertDialog from them. Each button calls both names of its action, so a listener that
 * overrides either pair is served, and the empty defaults make the other pair do nothing. build,
 * setup and setTwoButton return this unchanged, so they can sit anywhere in a chain.
 */
package com.evmeria.android.ilisten.tv.utils.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

/**
 * A two-button question, by default "exit the app?". The home screens use
 * build()/setup() … setListener(onConfirm, onCancel); the redeem screen words it itself and uses
 * setOnActionListener(onPrimaryClick, onSecondaryClick). The positive button is the primary one.
 */
class ExitDialog(private val context: Context) {

    interface ExitDialogListener {
        fun onConfirm() {}
        fun onCancel() {}
        fun onPrimaryClick() {}
        fun onSecondaryClick() {}
    }

    private var message: String = "确定要退出吗？"
    private var positiveText: String = "退出"
    private var negativeText: String = "取消"
    /**
     * Cancelable by default, so back or an outside touch closes the dialog without calling any
     * listener method.
     */
    private var cancelable = true
    private var tvMode = false
    private var listener: ExitDialogListener? = null
    var dialog: AlertDialog? = null
        private set

    fun build() = this

    fun setup() = this

    fun setTwoButton() = this

    fun setTvMode(tvMode: Boolean) = apply { this.tvMode = tvMode }

    fun setMessage(message: String) = apply { this.message = message }

    fun setPositiveText(text: String) = apply { positiveText = text }

    fun setNegativeText(text: String) = apply { negativeText = text }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setListener(listener: ExitDialogListener) = apply { this.listener = listener }

    fun setOnActionListener(listener: ExitDialogListener) = setListener(listener)

    fun show(): AlertDialog {
        // Without a listener, both buttons only close the dialog.
        val shown = AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText) { _, _ -> listener?.onConfirm(); listener?.onPrimaryClick() }
                .setNegativeButton(negativeText) { _, _ -> listener?.onCancel(); listener?.onSecondaryClick() }
                .show()
        // With the remote, focus starts on the harmless button.
        if (tvMode) shown.getButton(DialogInterface.BUTTON_NEGATIVE)?.requestFocus()
        // dialog points to the latest instance; each call to show makes a new one.
        dialog = shown
        return shown
    }
}
