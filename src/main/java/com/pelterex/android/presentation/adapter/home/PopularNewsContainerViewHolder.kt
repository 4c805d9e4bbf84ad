/*
 * Binds the popular-news section of the home feed as a vertical list of News inside a
 * MultiStateView. bind wraps the section's data in an EndlessNewsAdapter, tags it with the popular
 * news type and attaches it. It then chooses the loading, error, empty or content display from
 * requestState, and checks the list size when the state is none of the first three. A retry on
 * error calls the constructor callback with the section's HomeContentType.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.adapter.EndlessNewsAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.constant.RequestState
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showLoadingState

/**
 * A null context fails at construction because it is force-unwrapped for the base class.
 */
class PopularNewsContainerViewHolder(context: Context?, itemView: View, itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                     longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
                                     private val onRetryClickListener: ((HomeContentType) -> Unit))
        : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {

    override fun bind(data: HomeContent) {
        // A new adapter is built on every bind. Tapping a row opens NewsDetailActivity for the
        // tapped news item.
        val popularAdapter by lazy {
            EndlessNewsAdapter(itemView.context, data.data as MutableList<News>) {
                NewsDetailActivity.start(itemView.context, it)
            }
        }

        with(itemView.findViewById<RecyclerView>(R.id.rvPopularNews)) {
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            setItemViewCacheSize(10)
            // No orientation is given, so the list lays out vertically.
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // With nested scrolling off, this list does not dispatch nested scroll events to an
            // enclosing scrolling parent.
            setNestedScrollingEnabled(false)
            // Reading popularAdapter here triggers its lazy creation, so the news type is set
            // before the adapter is attached.
            popularAdapter.newsType = NewsType.POPULAR.type
            adapter = popularAdapter
        }

        when(data.requestState) {
            RequestState.LOADING -> itemView.findViewById<MultiStateView>(R.id.msvPopularNews).showLoadingState()
            // The failure view's retry reports this section's HomeContentType to the callback.
            RequestState.FAILURE -> itemView.findViewById<MultiStateView>(R.id.msvPopularNews).showErrorStatePelteRex(data.throwable) {
                onRetryClickListener.invoke(data.homeContentType)
            }
            RequestState.EMPTY -> itemView.findViewById<MultiStateView>(R.id.msvPopularNews).showEmptyStatePelteRex(
                    itemView.context.getString(R.string.error_empty_news_message),
                    itemView.context.resources.getDrawable(R.drawable.ic_empty_news),
                    itemView.context.getString(R.string.error_empty_news))
            else ->
                if (data.data == null || data.data!!.isEmpty()) {
                    // Outside the three named states, a null or empty list (for example 0 items)
                    // still shows the empty view; 1 or more items show the content.
                    itemView.findViewById<MultiStateView>(R.id.msvPopularNews).showEmptyStatePelteRex(
                            itemView.context.getString(R.string.error_empty_news_message),
                            itemView.context.resources.getDrawable(R.drawable.ic_empty_news),
                            itemView.context.getString(R.string.error_empty_news))
                } else itemView.findViewById<MultiStateView>(R.id.msvPopularNews).showDefaultState()
        }
    }
}
