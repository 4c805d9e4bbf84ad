/*
 * Binds one home-feed section that shows other news as a horizontal list inside a MultiStateView.
 * bind wraps the section's data in an OtherNewsAdapter and attaches it to the inner RecyclerView.
 * It then picks the MultiStateView state from requestState, and falls back to the list's size when
 * the state is not loading, failure or empty. A failed load offers a retry through the constructor
 * callback, which receives the section's HomeContentType.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.presentation.adapter.OtherNewsAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.RequestState
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showLoadingState

/**
 * The context argument is force-unwrapped for the base class, so passing a null context throws at
 * construction.
 */
class OtherNewsContainerViewHolder(context: Context?, itemView: View, itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                   longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
                                   private val onRetryClickListener: ((HomeContentType) -> Unit))
    : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {

    override fun bind(data: HomeContent) {
        // The delegate is first read when it is assigned as the adapter below, so every bind
        // builds a new adapter. Tapping an item opens NewsDetailActivity for that item.
        val otherNewsAdapter by lazy {
            OtherNewsAdapter(itemView.context, data.data as MutableList<OtherNews>) {
                NewsDetailActivity.start(itemView.context, it)
            }
        }

        with(itemView.findViewById<RecyclerView>(R.id.rvOthersNews)) {
            // Each bind gives the inner list a fresh pool, so its item views are not shared with
            // other RecyclerViews.
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            // Up to 10 scrolled-off item views stay cached for reuse without rebinding.
            setItemViewCacheSize(10)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = otherNewsAdapter
        }

        when(data.requestState) {
            RequestState.LOADING -> itemView.findViewById<MultiStateView>(R.id.msvOtherNews).showLoadingState()
            // The retry passes this section's HomeContentType to the callback, identifying which
            // section failed.
            RequestState.FAILURE -> itemView.findViewById<MultiStateView>(R.id.msvOtherNews).showErrorStatePelteRex(data.throwable) {
                onRetryClickListener.invoke(data.homeContentType)
            }
            RequestState.EMPTY -> itemView.findViewById<MultiStateView>(R.id.msvOtherNews).showEmptyStatePelteRex(
                    itemView.context.getString(R.string.error_empty_news_message),
                    itemView.context.resources.getDrawable(R.drawable.ic_empty_news),
                    itemView.context.getString(R.string.error_empty_news))
            else -> if (data.data == null || data.data!!.isEmpty()) {
                // Any other state still shows the empty view when the list is null or has zero
                // items; one or more items show the content.
                itemView.findViewById<MultiStateView>(R.id.msvOtherNews).showEmptyStatePelteRex(
                        itemView.context.getString(R.string.error_empty_news_message),
                        itemView.context.resources.getDrawable(R.drawable.ic_empty_news),
                        itemView.context.getString(R.string.error_empty_news))
            } else itemView.findViewById<MultiStateView>(R.id.msvOtherNews).showDefaultState()
        }
    }
}
