/*
 * Holds payment parameters as nested mutable classes: DataBean carries a URL, a system id, one
 * ParamsBean of order fields and a list of PayWaysBean options, each with its own fee rate.
 */
package com.evmeria.android.ilisten.tv.bean

class PayParamsBean {

    /**
     * Declared non-null and pre-filled with an empty DataBean.
     */
    var data=DataBean()

    class DataBean {

        var sys_id:String?=null
        var url:String?=null
        var params=ParamsBean()
        var pay_ways= mutableListOf<PayWaysBean>()

        class ParamsBean {
            var amount:Int=0
            var appId:String?=null
            var deviceId:String?=null
            var extra:String?=null
            var goodsDesc:String?=null
            var goodsId:String?=null
            var sign:String?=null
            var signType:String?=null
            var sysId:String?=null
            var tradeNo:String?=null
            var tradeTs:Int=0
            var ts:Int=0
            var userId:String?=null
        }

        class PayWaysBean {
            var fee_rate:Double=0.0
            var pay_way:String?=null
        }
    }
}
