/*
 * Open base for response beans, carrying an optional latest user token and its expiry, both as
 * strings.
 */
package com.evmeria.android.ilisten.tv.bean

open class IDYBaseBean {
    class NewUserTokenBean {
        /**
         * token_expire_at
         */
        var expire_at: String? = null
        /**
         * token
         */
        var token: String? = null
    }

    /**
     * 最新用户令牌
     */
    var new_user_token: NewUserTokenBean? = null

}
