/*
 * Holds the signed-in state and the server-supplied texts for the Kotlin screens, all stored
 * through PreferenceUtils under fixed keys. saveNewUserToken writes "user_token", the key
 * AppConfig.AUTHORIZATION_USER reads, so isLoggedIn turns true once a non-empty token is saved.
 * Member info is kept as Gson JSON and parsed again on every read. The QR texts are written by the
 * setters and read back by the label functions, whose keys don't always match the setter names.
 */
package com.evmeria.android.ilisten.tv

import com.evmeria.android.ilisten.tv.api.ApiClient
import com.evmeria.android.ilisten.tv.bean.MemberInfoBean
import com.evmeria.android.ilisten.tv.utils.PreferenceUtils
import com.google.gson.Gson

/**
 * The account: token, member info and the texts and links that the preload call hands out, kept in
 * the settings file.
 */
object AccountStore {
    /**
     * An empty token, which is the default when none was saved, means signed out.
     */
    val isLoggedIn: Boolean get() = AppConfig.AUTHORIZATION_USER.isNotEmpty()

    /** Signed in and the member is known: the account screen shows the member. */
    val isManagedAccount: Boolean get() = isLoggedIn && memberInfo.data != null

    /**
     * Nothing is cached. Each read parses the saved JSON into a new bean, using "{}" when nothing
     * was saved, and each write replaces the stored JSON entirely.
     */
    var memberInfo: MemberInfoBean
        get() = Gson().fromJson(PreferenceUtils.getString("member_info", "{}"), MemberInfoBean::class.java)
        set(value) = PreferenceUtils.putString("member_info", Gson().toJson(value))

    fun saveMemberInfo(info: MemberInfoBean) {
        memberInfo = info
    }

    fun saveNewUserToken(token: String) = PreferenceUtils.putString("user_token", token)

    fun setQrLogin(text: String?) = PreferenceUtils.putString("qr_login", text)
    fun setQrTips(text: String?) = PreferenceUtils.putString("qr_tips", text)
    fun setErrorTips(text: String?) = PreferenceUtils.putString("error_tips", text)
    fun setQrAccount(text: String?) = PreferenceUtils.putString("qr_account", text)
    fun setAccountNewVip(text: String?) = PreferenceUtils.putString("account_new_vip", text)
    fun setQrAccountNewVip(text: String?) = PreferenceUtils.putString("qr_account_new_vip", text)
    fun setQrAccountRenewalVip(text: String?) = PreferenceUtils.putString("qr_account_renewal_vip", text)
    fun setQrNoauthorizationPlaying(text: String?) = PreferenceUtils.putString("qr_noauthorization_playing", text)
    fun setQrNoauthorizationClicked(text: String?) = PreferenceUtils.putString("qr_noauthorization_clicked", text)
    fun setMemberUrl(url: String) = PreferenceUtils.putString("member_url", url)
    /**
     * Saved as an Int number of milliseconds.
     */
    fun setPeriodTime(millis: Int) = PreferenceUtils.putInt("period_time", millis)

    /**
     * Reads the key that setQrLogin writes, and gives null until that is set.
     */
    fun weixinLoginLabel(): String? = PreferenceUtils.getString("qr_login", null)
    /**
     * Reads the key that setQrAccount writes.
     */
    fun managedAccountLabel(): String? = PreferenceUtils.getString("qr_account", null)
    /**
     * Reads "qr_account_new_vip", which setQrAccountNewVip writes, not the key that
     * setAccountNewVip writes.
     */
    fun payLabel(): String? = PreferenceUtils.getString("qr_account_new_vip", null)

    /** The page that a login or payment QR code opens, with the ticket appended. */
    fun qrBaseUrl(): String = PreferenceUtils.getString("member_url", ApiClient.baseUrl() + "member")
}
