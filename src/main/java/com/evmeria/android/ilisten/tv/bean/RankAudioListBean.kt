/*
 * Pairs each AudioBean with its rank in an optional list; data, list and audio may be null.
 */
package com.evmeria.android.ilisten.tv.bean

class RankAudioListBean {

    var data:DataBean?=null

    class DataBean {
        var page: String? =null
        var list: MutableList<ListBean>?=null

        class ListBean {
            var audio: AudioBean?=null
            var rank  = 0
        }
    }

}
