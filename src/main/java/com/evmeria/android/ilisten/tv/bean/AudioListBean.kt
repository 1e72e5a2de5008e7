/*
 * Wraps one page of albums; data and its list start as empty objects rather than null.
 */
package com.evmeria.android.ilisten.tv.bean

import java.util.ArrayList

class AudioListBean {
    var data = DataBean()

    class DataBean {
        var page: String? = null
        var list: List<AudioBean> = ArrayList()
    }
}
