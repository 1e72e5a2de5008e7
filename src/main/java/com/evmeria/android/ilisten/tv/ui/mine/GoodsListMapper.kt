/*
 * Flattens a goods-list response into the goods items it contains, so it can be used as an RxJava
 * switchMap step. apply only delegates to toGoodsList, which copies data.list into a fresh
 * ArrayList and emits that one list.
 */
package com.evmeria.android.ilisten.tv.ui.mine

import com.evmeria.android.ilisten.tv.bean.GoodVipListBean

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.ArrayList

/**
 * Stateless singleton, so one shared instance can be passed straight to switchMap, as
 * MineActivity.showVipList does.
 */
object GoodsListMapper : Function<GoodVipListBean, Observable<ArrayList<GoodVipListBean.DataBean.ListBean>>> {


    override fun apply(top: GoodVipListBean): Observable<ArrayList<GoodVipListBean.DataBean.ListBean>> {
        return toGoodsList(top)
    }

    /**
     * A null data or a null list yields an empty list rather than an error, so subscribers always
     * receive exactly one list.
     */
    fun toGoodsList(goodsListInfo: GoodVipListBean): Observable<ArrayList<GoodVipListBean.DataBean.ListBean>> {
        val goodDataList: ArrayList<GoodVipListBean.DataBean.ListBean> = ArrayList<GoodVipListBean.DataBean.ListBean>()
        if (goodsListInfo.data != null) {
            goodsListInfo.data!!.list?.forEach({ t ->
                goodDataList.add(t)
            })
        }
        // fromArray with a single argument emits the whole list once as one item and then
        // completes; it does not emit the items one by one.
        return Observable.fromArray(goodDataList)
    }
}
