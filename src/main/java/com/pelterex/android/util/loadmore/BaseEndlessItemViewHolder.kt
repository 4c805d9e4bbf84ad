/*
 * Base holder for the rows of BaseEndlessRecyclerAdapter, which passes datas[position] to bind;
 * LoadMoreViewHolder builds on it for the load-more row.
 */
package com.pelterex.android.util.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * bind gets null for the load-more row.
 */
abstract class BaseEndlessItemViewHolder<T>(protected val mContext: Context,
                                            itemView: View,
                                            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
                                            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Called on every bind; a LoadMoreViewHolder has had update called just before.
     */
    abstract fun bind(data: T?)
}
