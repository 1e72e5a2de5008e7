/*
 * An adapter over a list of key labels. Assigning datas, directly or through setData, redraws
 * every key, and each bind only sets a label. The companion builds the default 36 keys for Java
 * callers.
 */
package com.evmeria.android.ilisten.tv.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evmeria.android.ilisten.tv.R

/**
 * The on-screen keyboard of the search and redeem screens: one key per item, each a ViewGroup whose
 * first child is the key's TextView.
 */
class KeyBoardRecycleAdapter(private val context: Context) : RecyclerView.Adapter<KeyBoardRecycleAdapter.Holder>() {
    var datas: List<String> = emptyList()
        set(value) {
            field = value
            // Any assignment redraws all keys, even when it is the same list.
            notifyDataSetChanged()
        }

    /**
     * A setter for Java callers; it goes through the setter of datas, so it also notifies the
     * adapter.
     */
    fun setData(keys: List<String>) {
        datas = keys
    }

    override fun getItemCount() = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.kotlin_key_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.key.text = datas[position]
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val key: TextView = view.findViewById(R.id.key_tv)
    }

    companion object {
        /** A to Z, then 1 to 9 and 0: six rows of six. */
        @JvmStatic
        fun getDefaultKeys(): List<String> = ('A'..'Z').map { it.toString() } + (1..9).map { it.toString() } + "0"

        /**
         * Returns the same keys as getDefaultKeys under a second name.
         */
        @JvmStatic
        fun keyList() = getDefaultKeys()
    }
}
