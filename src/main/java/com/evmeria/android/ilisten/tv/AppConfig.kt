/*
 * Holds app settings read from PreferenceUtils, each with a fixed key and a default. Everything
 * except isTvMode is read afresh on each access, so a changed preference shows up at once. babyAge
 * is the only one that is also written back.
 */
package com.evmeria.android.ilisten.tv

import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils

/**
 * The Kotlin app's settings. Each is one value in the settings file; the screens read several of
 * them under more than one name.
 */
object AppConfig {
    /** TV mode: the screens are driven by a remote's keys and focus. */
    @JvmField
    var isTvMode: Boolean = PreferenceUtils.getBoolean("tv_mode", true)
    /**
     * isTvMode was read once, when AppConfig was first used. isTv, focusEnabled and isXiaomi all
     * return it, and assigning it does not save anything.
     */
    val isTv: Boolean get() = isTvMode
    val focusEnabled: Boolean get() = isTvMode
    val isXiaomi: Boolean get() = isTvMode

    val isShowBackButton: Boolean get() = PreferenceUtils.getBoolean("show_back_button", false)
    val showBack: Boolean get() = isShowBackButton
    val showBackButton: Boolean get() = isShowBackButton

    /** The signed-in user's token, empty when nobody is signed in. */
    val AUTHORIZATION_USER: String get() = PreferenceUtils.getString("user_token", "")
    /**
     * Same value as AUTHORIZATION_USER, under a camel-case name.
     */
    val authorizationUser: String get() = AUTHORIZATION_USER

    /**
     * Defaults to 5 when it was never set.
     */
    var babyAge: Int
        get() = PreferenceUtils.getInt("baby_age", 5)
        set(value) = PreferenceUtils.putInt("baby_age", value)

    val channel: String get() = PreferenceUtils.getString("channel", "tv")
    /**
     * Defaults to the API base URL plus "xiaomi/pay".
     */
    val payParamsUrl: String get() = PreferenceUtils.getString("pay_params_url", ApiClient.baseUrl() + "xiaomi/pay")
    val categoryId: Int get() = PreferenceUtils.getInt("category_id", 0)
    val orientationFixed: Boolean get() = PreferenceUtils.getBoolean("orientation_fixed", true)
}
