/*
 * Holds the keyword list as a read-only constructor property that defaults to null.
 */
package com.evmeria.android.ilisten.tv.bean

class HotKeyWordListBean(val data: List<HotKeyWordBean>? = null)
