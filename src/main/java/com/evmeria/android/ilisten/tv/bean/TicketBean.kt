/*
 * Holds a ticket result: Int status and type codes, a ticket id, an optional new user token,
 * member info, bound accounts and a header set. Every nested part is nullable, so callers check
 * each level.
 */
package com.evmeria.android.ilisten.tv.bean

import com.google.gson.annotations.SerializedName

class TicketBean {

    var data: DataBean?=null

    class DataBean {
        var header: HeaderBean?=null
        var member: MemberInfoBean?=null
        var status  = 0
        var new_user_token: String? =null
        var type  = 0
        var ticket_id: String? =null
        var user_bind_list: MutableList<UserBindListBean>?=null

        class HeaderBean {
            var authorization: String? =null

            /**
             * SerializedName maps each hyphenated JSON key, which is not a legal Kotlin name, onto
             * a camelCase property; authorization has no annotation, so its key is its own name.
             */
            @SerializedName("Idaddy-App-Id")
            var idaddyAppId: String? =null

            @SerializedName("Idaddy-Caller")
            var idaddyCaller  = 0

            @SerializedName("Idaddy-Channel")
            var idaddyChannel: String? =null

            @SerializedName("Idaddy-Device-Id")
            var idaddyDeviceId: String? =null

            @SerializedName("Idaddy-Model")
            var idaddyModel: String? =null

            @SerializedName("Idaddy-Prd-Ver")
            var idaddyPrdVer: String? =null
        }

        class UserBindListBean {
            var bind_time: String? =null
            var bind_type: String? =null
            var nickname: String? =null
            var open_id: String? =null
            var union_id: String? =null
            var user_id  = 0
        }
    }

}
