/*
 * Each show builds a new AlertDialog, stores it in dialog so that dismiss can close it, and
 * returns its loadingDialog argument for the caller to keep using. The payment overload shows the
 * outcome with buttons. The two ticket overloads differ only in callback type, and both go through
 * showTicket, which shows a QR code image. Every variant reports onDismiss however the dialog
 * closes.
 */
package com.evmeria.android.ilisten.tv.utils.view.dialog

import android.content.Context
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.widget.ImageView
import com.evmeria.android.ilisten.tv.AccountStore
import com.evmeria.android.ilisten.tv.utils.QrCodeUtils

/**
 * The account screen's waiting dialog: a ticket's QR code to scan with its label (login or payment),
 * or the outcome of a payment. The first argument of show is the dialog being shown.
 */
class LoadingDialog(private val context: Context) {

    interface TicketCallback {
        fun onDismiss()
    }

    interface LoginCallback {
        fun onDismiss()
    }

    interface PaymentCallback {
        fun onDismiss()
        fun onPaid()
        fun onRetry()
    }

    var dialog: AlertDialog? = null
        private set

    /** paid: the payment went through (confirm → onPaid); else it did not (retry → onRetry). amount in fen. */
    fun show(loadingDialog: LoadingDialog, paid: Boolean, amount: Long, callback: PaymentCallback): LoadingDialog {
        // Fen are converted to yuan with two decimals, so 1990 becomes "¥19.90".
        val price = "¥" + String.format("%.2f", amount / 100.0)
        // The dismiss listener also runs after a button click, so onPaid or onRetry is followed by
        // onDismiss.
        val builder = AlertDialog.Builder(context).setOnDismissListener { callback.onDismiss() }
        if (paid) {
            builder.setMessage("支付成功 $price").setPositiveButton("确定") { _, _ -> callback.onPaid() }
        } else {
            // The second button has no listener, so it only closes the dialog and only onDismiss
            // is reported.
            builder.setMessage("支付未完成 $price").setPositiveButton("重试") { _, _ -> callback.onRetry() }
                    .setNegativeButton("取消", null)
        }
        dialog = builder.show()
        return loadingDialog
    }

    fun show(loadingDialog: LoadingDialog, ticketId: String?, label: String, callback: TicketCallback) =
            showTicket(loadingDialog, ticketId, label) { callback.onDismiss() }

    fun show(loadingDialog: LoadingDialog, ticketId: String?, label: String, callback: LoginCallback) =
            showTicket(loadingDialog, ticketId, label) { callback.onDismiss() }

    /** The QR encodes the same sign-in address as the account screen's own code. */
    private fun showTicket(loadingDialog: LoadingDialog, ticketId: String?, label: String, onDismiss: () -> Unit): LoadingDialog {
        val qr = ImageView(context)
        // The ticket id goes into the query string of the QR content, and the code is 250 px
        // square. If QrCodeUtils.create returns null, the image stays empty.
        qr.setImageBitmap(QrCodeUtils.create(AccountStore.qrBaseUrl() + "?ticket=" + ticketId + "&caller=5003", 250, Color.parseColor("#5a413b"), Color.WHITE))
        dialog = AlertDialog.Builder(context).setTitle(label).setView(qr)
                .setOnDismissListener { onDismiss() }.show()
        return loadingDialog
    }

    fun dismiss() {
        // Closes the dialog that was shown last, and its dismiss listener then calls the
        // callback's onDismiss.
        dialog?.dismiss()
    }
}
