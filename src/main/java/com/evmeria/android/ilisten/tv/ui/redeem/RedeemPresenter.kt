/*
 * Posts the code as a JSON body. Loading is shown before the request and hidden before either
 * result callback, and both callbacks run on the main thread.
 */
package com.evmeria.android.ilisten.tv.ui.redeem

import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.api.RedeemApi
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Sends a code to RedeemApi with the loading tips shown; a refusal's err_msg (or a generic text)
 * goes to onRedeemError.
 */
class RedeemPresenter(private val view: RedeemContract.View) : RedeemContract.Presenter {

    override fun redeem(code: String) {
        val body = JsonObject()
        // The request body is {"code": code}.
        body.addProperty("code", code)
        view.showLoading()
        ApiClient.retrofit().create(RedeemApi::class.java).redeem(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view.hideLoading()
                    view.onRedeemSuccess(result)
                }, { e ->
                    view.hideLoading()
                    view.onRedeemError(errorMessage(e))
                })
    }

    private fun errorMessage(e: Throwable): String {
        try {
            // Only an HTTP error whose body is JSON with an err_msg yields the server's text. A
            // missing body, invalid JSON or a missing key falls through to the generic message.
            if (e is HttpException) return JSONObject(e.response()!!.errorBody()!!.string()).getString("err_msg")
        } catch (ignored: Exception) {
        }
        return "兑换失败，请稍后重试"
    }
}
