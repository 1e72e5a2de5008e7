/*
 * Pages through favorite albums, each entry pairing its creation time with the album; every level
 * may be null.
 */
package com.evmeria.android.ilisten.tv.bean

class FavoritesBean {

    var data: DataBean? = null

    class DataBean {
        var page: String? = null
        var list: List<ListBean>? = null

        class ListBean {
            var create_time: String? = null
            var audio: AudioBean? = null
        }
    }
}
