/*
 * Gives the same values as AppConfig under the player screen's names, read afresh on every access.
 */
package com.evmeria.android.ilisten.tv

/**
 * The player screen's names for settings of AppConfig.
 */
object Constant {
    val IS_TV_MODE: Boolean get() = AppConfig.isTvMode
    val AUTHORIZATION_USER: String get() = AppConfig.AUTHORIZATION_USER
    val SHOW_BACK_BUTTON: Boolean get() = AppConfig.isShowBackButton
}
