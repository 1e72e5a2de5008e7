/*
 * Pages through purchasable VIP items; each entry carries the same goods fields as
 * AudioBean.GoodsBean, plus tips, recommend_level and is_max_recommendLevel, all nullable or
 * defaulting to zero or false.
 */
package com.evmeria.android.ilisten.tv.bean

class GoodVipListBean {

    var data: DataBean? = null

    class DataBean {
        var page: String? = null
        var list: List<ListBean>? = null

        class ListBean {
            var obj_id: Int = 0
            var obj_type: String? = null
            var goods_id: Int = 0
            var goods_name: String? = null
            var goods_price: Int = 0
            var goods_old_price: Int = 0
            var pay_mode: Int = 0
            var tips: String? = null
            var recommend_level: Int = 0
            var is_max_recommendLevel:Boolean = false
        }
    }
}
