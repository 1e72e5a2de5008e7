/*
 * A RecyclerView adapter over a list it owns: setItems replaces the whole list and redraws it, and
 * each bind fills one card's three TextViews from a goods entry.
 */
package com.evmeria.android.ilisten.tv.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evmeria.android.ilisten.tv.R
import com.evmeria.android.ilisten.tv.bean.GoodVipListBean

/**
 * The VIP goods as cards: name, price (the reply gives fen) and tips. Each item is a ViewGroup whose
 * first child is a ConstraintLayout holding the three TextViews, as MineActivity's focus styling expects.
 */
class GoodsAdapter(private val context: Context) : RecyclerView.Adapter<GoodsAdapter.Holder>() {
    /**
     * Public so callers can read the goods at a focused or clicked position; change it only
     * through setItems so the adapter is notified.
     */
    val items = ArrayList<GoodVipListBean.DataBean.ListBean>()

    fun setItems(goods: List<GoodVipListBean.DataBean.ListBean>) {
        items.clear()
        items.addAll(goods)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.kotlin_mine_goods_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val goods = items[position]
        holder.name.text = goods.goods_name
        // Converts fen to yuan with two decimals: a price of 1990 shows as ¥19.90, and a price of
        // 5 as ¥0.05.
        holder.price.text = "¥" + String.format("%.2f", goods.goods_price / 100.0)
        holder.tips.text = goods.tips
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The ids come from kotlin_mine_goods_item; each lookup runs once per holder rather than
         * once per bind.
         */
        val name: TextView = view.findViewById(R.id.goods_name_tv)
        val price: TextView = view.findViewById(R.id.goods_price_tv)
        val tips: TextView = view.findViewById(R.id.goods_tips_tv)
    }
}
