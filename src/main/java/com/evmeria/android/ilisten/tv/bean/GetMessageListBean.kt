/*
 * Models a list of notifications: each has an id, a notify time, a type string and a body naming
 * an album and a member. The body can also carry member details and a new user token held as a
 * plain string, unlike the structured token in IDYBaseBean.
 */
package com.evmeria.android.ilisten.tv.bean

class GetMessageListBean {


    /**
     * data : [{"id":"123456","notify_time":1523447225,"type":"member","body":{"audio_id":123,"member_id":123}}]
     */

    var data: List<DataBean>? = null

    class DataBean {
        /**
         * id : 123456
         * notify_time : 1523447225
         * type : member
         * body : {"audio_id":123,"member_id":123}
         */

        var id: String? = null
        var notify_time: Int = 0
        var type: String? = null
        var body: BodyBean? = null

        class BodyBean {
            /**
             * audio_id : 123
             * member_id : 123
             */

            var audio_id: Int = 0
            var member_id: Int = 0
            var member: MemberInfoBean.DataBean? = null
            var new_user_token: String? = null
        }
    }
}
