/*
 * One suggested search keyword with an age tag and a highlight flag.
 */
package com.evmeria.android.ilisten.tv.bean

class HotKeyWordBean {
    var keyword: String? = null
    var age: String? = null
    var is_highlight: Boolean = false
}
