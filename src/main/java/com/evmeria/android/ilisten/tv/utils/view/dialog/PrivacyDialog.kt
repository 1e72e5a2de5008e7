/*
 * An AlertDialog whose title, message and cancelability are fixed at construction. It has no
 * buttons until setPrivacyDialogListener adds them, so that call must come before the dialog is
 * shown for a choice to reach the listener.
 */
package com.evmeria.android.ilisten.tv.utils.view.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * Asks on first start for consent to the user agreement and privacy policy.
 */
class PrivacyDialog(context: Context, cancelable: Boolean) : AlertDialog(context) {

    interface PrivacyDialogListener {
        fun onDisagree()
        fun onAgree()
    }

    init {
        setTitle("用户协议与隐私政策")
        setMessage("欢迎使用！在使用前，请阅读并同意《用户协议》和《隐私政策》。我们会按照政策保护您的个人信息。")
        setCancelable(cancelable)
    }

    fun setPrivacyDialogListener(listener: PrivacyDialogListener): PrivacyDialog {
        setButton(BUTTON_POSITIVE, "同意") { _, _ -> listener.onAgree() }
        setButton(BUTTON_NEGATIVE, "不同意") { _, _ -> listener.onDisagree() }
        return this
    }
}
