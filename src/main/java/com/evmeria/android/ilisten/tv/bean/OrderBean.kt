/*
 * The order reply; order_id stays 0 when the reply leaves it out.
 */
package com.evmeria.android.ilisten.tv.bean

class OrderBean {
    var data: DataBean? = null

    class DataBean {
        var order_id: Int = 0
    }
}
