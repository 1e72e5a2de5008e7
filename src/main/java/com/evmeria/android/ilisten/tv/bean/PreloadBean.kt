/*
 * Groups three optional sections under data: intro phrase texts, settings with goods info, and
 * version info. Every section and every String may stay null, so callers check before use; only
 * period_time and home_page_parent_id start non-zero.
 */
package com.evmeria.android.ilisten.tv.bean

class PreloadBean {

    var data=DataBean()

    class DataBean {
        var intro_phrases: IntroPhrasesBean?=null
        var settings : SettingsBean?=null
        var version_info : VersionInfoBean?=null

        class VersionInfoBean {
            var download_url: String?=null
            var new_feature: String? =null
            var size: String? =null
            var upgrade_status = 0
            var version: String? =null
        }

        class SettingsBean {
            var goods_info: GoodsInfoBean?=null
            var member_url:String?=null
            /**
             * Keeps 5000, and the next field 231, whenever nothing overwrites them, unlike the
             * nullable fields around them.
             */
            var period_time = 5000
            var home_page_parent_id=231

            class GoodsInfoBean {
                var desc: String? =null
                var goods_id  = 0
                var name: String? =null
                var price  = 0
            }
        }

        class IntroPhrasesBean {
            var account_new_vip: String? =null
            var error_tips: String? =null
            var qr_account: String? =null
            var qr_account_new_vip: String? =null
            var qr_account_renewal_vip: String? =null
            var qr_login: String? =null
            var qr_noauthorization_clicked: String? =null
            var qr_noauthorization_playing: String? =null
            var qr_tips: String? =null
        }
    }
}
