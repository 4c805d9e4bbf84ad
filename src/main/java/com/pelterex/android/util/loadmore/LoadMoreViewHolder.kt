package com.pelterex.android.util.loadmore

import android.content.Context
import android.view.View
import com.pelterex.android.R
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

/**
 * The load-more row (item_load_more): a progress bar while a page loads, otherwise a retry button
 * that asks the listener for the same page again. The adapter refreshes the state on every bind.
 */
class LoadMoreViewHolder<T>(context: Context?,
                            itemView: View,
                            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
                            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?,
                            private val onLoadMoreListener: BaseEndlessRecyclerAdapter.OnLoadMoreListener?,
                            private var loading: Boolean,
                            private var skip: Int?,
                            private var limit: Int?)
    : BaseEndlessItemViewHolder<T>(context!!, itemView, itemClickListener, longItemClickListener) {

    private val progress: View = itemView.findViewById(R.id.pbLoadMore)
    private val retry: View = itemView.findViewById(R.id.btnLoadMoreRetry)

    init {
        retry.setOnClickListener { onLoadMoreListener?.onLoadMoreRetryButtonClicked(skip, limit) }
    }

    fun update(loading: Boolean, skip: Int?, limit: Int?) {
        this.loading = loading
        this.skip = skip
        this.limit = limit
    }

    override fun bind(data: T?) {
        if (loading) {
            progress.visible()
            retry.gone()
        } else {
            progress.gone()
            retry.visible()
        }
    }
}
