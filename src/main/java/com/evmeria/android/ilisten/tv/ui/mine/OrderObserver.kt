/*
 * Adapts the order-creation response stream to MineActivity.OrderCallback. onNext casts each item
 * to OrderBean and reports either success with its order_id or failure. onError extracts the
 * server's err_msg from an HTTP error body when it can, and otherwise reports a null message for
 * the caller to replace.
 */
package com.evmeria.android.ilisten.tv.ui.mine

import com.evmeria.android.ilisten.tv.bean.OrderBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

class OrderObserver(private val callback: MineActivity.OrderCallback) : Observer<Any> {

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(o: Any) {
        handleOrder(o as OrderBean);
    }

    fun handleOrder(orderBean: OrderBean) {
        // A response without data is treated as a failure with no message.
        if (orderBean.data != null) {
            callback.onSuccess(orderBean.data!!.order_id)
        } else {
            callback.onFailure(null)
        }
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            try {
                // Parses the HTTP error body as JSON and forwards its err_msg field. A body that
                // is not JSON, or one without that field, throws JSONException and falls back to
                // null.
                callback.onFailure(JSONObject(e.response()!!.errorBody()!!.string()).getString("err_msg"))
            } catch (e1: JSONException) {
                callback.onFailure(null)
            }

        } else {
            callback.onFailure(null)
        }
    }

}
