/*
 * Pairs an album's chapter list with its purchase item, reusing AudioBean's nested types.
 */
package com.evmeria.android.ilisten.tv.bean

class ChaptersGoodsInfoBean {

    var data: DataBean? = null

    class DataBean {
        var chapters: List<AudioBean.ChaptersBean>? = null
        var goods: AudioBean.GoodsBean? = null
    }
}
