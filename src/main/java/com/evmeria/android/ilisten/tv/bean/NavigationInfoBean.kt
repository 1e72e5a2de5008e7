/*
 * Wraps a list of navigation entries, each with ids, a display name, icon, target URL, order
 * number and age bounds.
 */
package com.evmeria.android.ilisten.tv.bean

class NavigationInfoBean {
    var navigation_list: List<NavigationBean>? = null
    class NavigationBean {
        var config_id: Int = 0
        var parent_id: Int = 0
        var entrance_name: String? = null
        var entrance_icon: String? = null
        var target_url: String? = null
        var order_no: Int = 0
        /**
         * The age bounds are kept as strings, not numbers.
         */
        var age_from: String? = null
        var age_to: String? = null
    }
}
