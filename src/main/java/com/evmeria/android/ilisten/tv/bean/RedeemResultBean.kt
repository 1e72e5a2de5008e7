/*
 * The redeem reply; data and goods_name stay null when absent.
 */
package com.evmeria.android.ilisten.tv.bean

class RedeemResultBean {
    var data: DataBean? = null

    class DataBean {
        var goods_name: String? = null
    }
}
