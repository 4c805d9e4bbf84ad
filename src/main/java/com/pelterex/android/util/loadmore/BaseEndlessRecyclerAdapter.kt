package com.pelterex.android.util.loadmore

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A list that asks for its next page when scrolled to the end. A null entry in datas is the
 * load-more row (always the last one); skip is the number of items loaded so far, i.e. the offset
 * of the next page, and limit the largest page seen.
 */
abstract class BaseEndlessRecyclerAdapter<T, VH : BaseEndlessItemViewHolder<T>>(context: Context?, data: List<T?>)
    : RecyclerView.Adapter<VH>() {

    companion object {
        const val CONTENT = 0
        const val LOAD_MORE = 1
    }

    protected val mContext: Context = context!!

    val datas: MutableList<T?> = data.toMutableList()

    protected var mItemClickListener: OnItemClickListener? = null

    protected var mLongItemClickListener: OnLongItemClickListener? = null

    protected var mOnLoadMoreListener: OnLoadMoreListener? = null

    /** True while a page is being loaded: the load-more row shows progress, otherwise retry. */
    var loading = false
        private set

    var loadMoreSkip: Int? = null
        private set

    var loadMoreLimit: Int? = null
        private set

    /** Set by finishLoadMore: the last page has come, scrolling asks for no more. */
    private var finished = false

    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            val manager = rv.layoutManager as? LinearLayoutManager ?: return
            val loaded = datas.size
            if (loading || finished || loaded == 0 || hasFooter()) return
            if (manager.findLastVisibleItemPosition() < loaded - 1) return
            loading = true
            loadMoreSkip = datas.count { it != null }
            // Posted: the listener changes the list, which a scroll callback must not do.
            rv.post { mOnLoadMoreListener?.onLoadMore(loadMoreSkip, loadMoreLimit, loaded, rv) }
        }
    }

    @LayoutRes
    abstract fun getItemResourceLayout(viewType: Int): Int

    fun getView(parent: ViewGroup, viewType: Int): View =
            LayoutInflater.from(parent.context).inflate(getItemResourceLayout(viewType), parent, false)

    override fun onBindViewHolder(holder: VH, position: Int) {
        (holder as? LoadMoreViewHolder<*>)?.update(loading, loadMoreSkip, loadMoreLimit)
        holder.bind(datas[position])
    }

    override fun getItemCount() = datas.size

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        mOnLoadMoreListener = listener
    }

    /**
     * Watches rv's scrolling (once, however often called) and arms paging again. On a grid the
     * load-more row takes the whole width.
     */
    fun setEndlessScroll(rv: RecyclerView) {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = rv
        rv.addOnScrollListener(scrollListener)
        (rv.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                        if (datas.getOrNull(position) == null) grid.spanCount else 1
            }
        }
        resetEndlessScroll()
    }

    fun resetEndlessScroll() {
        finished = false
        loading = false
        removeFooter()
    }

    /** Shows the load-more row with progress. */
    fun showLoadMoreLoading() {
        loading = true
        showFooter()
    }

    /** Hides the load-more row once a page has come. */
    fun hideLoadMoreLoading() {
        loading = false
        removeFooter()
    }

    /** Shows the load-more row with the retry button. */
    fun showLoadMoreError() {
        loading = false
        showFooter()
    }

    /** No more pages: hides the load-more row and stops asking. */
    fun finishLoadMore() {
        loading = false
        finished = true
        removeFooter()
    }

    /**
     * An item equal to one already held replaces it in place; any other is added before the
     * load-more row.
     */
    fun addOrUpdate(items: List<T>) {
        items.toList().forEach { put(it) }
        loadMoreLimit = maxOf(loadMoreLimit ?: 0, items.size).takeIf { it > 0 }
        notifyDataSetChanged()
    }

    fun addOrUpdate(item: T) {
        put(item)
        notifyDataSetChanged()
    }

    fun clear() {
        datas.clear()
        loading = false
        finished = false
        notifyDataSetChanged()
    }

    private fun put(item: T) {
        val index = datas.indexOf(item)
        when {
            item != null && index >= 0 -> datas[index] = item
            hasFooter() -> datas.add(datas.size - 1, item)
            else -> datas.add(item)
        }
    }

    private fun hasFooter() = datas.isNotEmpty() && datas.last() == null

    private fun showFooter() {
        if (hasFooter()) {
            notifyItemChanged(datas.size - 1)
        } else {
            datas.add(null)
            notifyItemInserted(datas.size - 1)
        }
    }

    private fun removeFooter() {
        if (hasFooter()) {
            datas.removeAt(datas.size - 1)
            notifyItemRemoved(datas.size)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnLongItemClickListener {
        fun onLongItemClick(view: View, position: Int)
    }

    interface OnLoadMoreListener {
        fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?)

        fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?)
    }
}
