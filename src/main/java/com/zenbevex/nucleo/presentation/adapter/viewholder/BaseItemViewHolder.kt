package com.zenbevex.nucleo.presentation.adapter.viewholder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter

/**
 * The listeners are accepted for the adapters' sake; the holder does not use them itself.
 */
abstract class BaseItemViewHolder<T>(protected val mContext: Context,
                                     itemView: View,
                                     itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                     longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?)
    : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: T)
}
