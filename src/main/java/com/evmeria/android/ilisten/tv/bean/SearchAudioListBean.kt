/*
 * Holds a total count, a page marker and a list of hits, each with a non-null AudioBean and an
 * optional highlight tag name.
 */
package com.evmeria.android.ilisten.tv.bean

class SearchAudioListBean {

    var data: DataBean?=null

    class DataBean {
        var total  = 0
        var page: String? =null
        var list: MutableList<ListBean>?=null

        class ListBean {
            var audio: AudioBean=AudioBean()
            var highlight: HighlightBean?=null
            class HighlightBean {
                var tag_name: String? =null
            }
        }
    }

}
