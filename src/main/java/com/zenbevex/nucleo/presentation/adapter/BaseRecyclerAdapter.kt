/*
 * Base RecyclerView adapter for one list: subclasses supply layouts and holders, and the adapter
 * keeps datas and merges updates by equals. Every change calls notifyDataSetChanged, so the whole
 * list rebinds rather than animating single items.
 */
package com.zenbevex.nucleo.presentation.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

/**
 * Holds a mutable copy of the given list and binds datas[position] to its holder. The context
 * must not be null.
 */
abstract class BaseRecyclerAdapter<T, VH : BaseItemViewHolder<T>>(context: Context?, data: List<T>)
    : RecyclerView.Adapter<VH>() {

    protected val mContext: Context = context!!

    /**
     * A copy, so later changes to the caller's list do not reach the adapter, and the adapter's
     * changes do not reach the caller's list.
     */
    val datas: MutableList<T> = data.toMutableList()

    protected var mItemClickListener: OnItemClickListener? = null

    protected var mLongItemClickListener: OnLongItemClickListener? = null

    @LayoutRes
    abstract fun getItemResourceLayout(viewType: Int): Int

    fun getView(parent: ViewGroup, viewType: Int): View =
            LayoutInflater.from(parent.context).inflate(getItemResourceLayout(viewType), parent, false)

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(datas[position])
    }

    override fun getItemCount() = datas.size

    /**
     * An item equal to one already held replaces it in place; any other is appended.
     */
    fun addOrUpdate(items: List<T>) {
        items.toList().forEach { put(it) }
        notifyDataSetChanged()
    }

    fun addOrUpdate(item: T) {
        put(item)
        notifyDataSetChanged()
    }

    /**
     * Unlike addOrUpdate, this appends without looking for equal items, so duplicates can be
     * added.
     */
    fun addAll(items: List<T>) {
        datas.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        datas.clear()
        notifyDataSetChanged()
    }

    private fun put(item: T) {
        // indexOf compares with equals and finds the first match; for example, with datas [a, b]
        // and a new b2 equal to b, put(b2) gives [a, b2], and put(c) gives [a, b, c].
        val index = datas.indexOf(item)
        if (index >= 0) datas[index] = item else datas.add(item)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnLongItemClickListener {
        fun onLongItemClick(view: View, position: Int)
    }
}
