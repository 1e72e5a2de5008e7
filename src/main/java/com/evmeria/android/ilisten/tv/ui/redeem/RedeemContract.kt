/*
 * The view shows loading and results and is given its presenter; the presenter takes a code and
 * reports back through the view's success or error callback.
 */
package com.evmeria.android.ilisten.tv.ui.redeem

import com.evmeria.android.ilisten.tv.bean.RedeemResultBean

/**
 * The redeem screen and its presenter.
 */
interface RedeemContract {
    interface View {
        fun showLoading()
        fun hideLoading()
        fun onRedeemSuccess(redeemResultBean: RedeemResultBean)
        fun onRedeemError(errorMsg: String)
        fun setPresenter(presenter: Presenter?)
    }

    interface Presenter {
        fun redeem(code: String)
    }
}
