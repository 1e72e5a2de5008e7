/*
 * SearchDao.queryHistory fills it from a SearchHistoryEntity's content and language.
 */
package com.evmeria.android.ilisten.tv.bean

/**
 * One past search as the history list shows it.
 */
class SearchHistoryBean {
    var content: String? = null
    var language: Int = 0
}
