/*
 * Binds the trending-topic section of the home feed into a reused row view. Each bind builds a
 * horizontal RecyclerView over the section's topics, where tapping a topic opens its url in the
 * web view screen. It then chooses a MultiStateView state from requestState. A failed state's
 * retry reports this section's homeContentType to onRetryClickListener so the owner can reload it.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.domain.news.model.TrendingTopic
import com.pelterex.android.presentation.adapter.TrendingTopicAdapter
import com.pelterex.android.presentation.webview.WebViewActivity
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.RequestState
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.toPx
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showLoadingState

class TrendingTopicContainerViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
        private val onRetryClickListener: (HomeContentType) -> Unit
) : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {
    override fun bind(data: HomeContent) {
        with(itemView) {
            // The adapter is created when the adapter property is first set below, which happens
            // once per bind. The cast requires data.data to be a MutableList of TrendingTopic.
            val trendingTopicAdapter by lazy {
                TrendingTopicAdapter(
                        context,
                        data.data as MutableList<TrendingTopic>
                ) {
                    WebViewActivity.start(context, it.url)
                }
            }

            val rvTrendingTopic = findViewById<RecyclerView>(R.id.rvTrendingTopic)
            val msvTrendingTopic = findViewById<MultiStateView>(R.id.msvTrendingTopic)

            with(rvTrendingTopic) {
                // A new pool per bind keeps recycled topic views from being shared with other
                // lists, and up to 10 off-screen views stay cached.
                setRecycledViewPool(RecyclerView.RecycledViewPool())
                setItemViewCacheSize(10)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Without this removal, each rebind of a reused holder would stack one more
                // spacing decoration and widen the gaps. Dropping the first decoration before
                // adding keeps exactly one when only this code adds them.
                if (itemDecorationCount > 0) removeItemDecorationAt(0)
                addItemDecoration(CustomItemDecoration(0, 16.toPx(), 0, 16.toPx()))
                setHasFixedSize(true)
                adapter = trendingTopicAdapter
            }

            when (data.requestState) {
                RequestState.LOADING -> {
                    msvTrendingTopic.showLoadingState()
                }

                RequestState.EMPTY -> {
                    msvTrendingTopic.showEmptyStatePelteRex()
                }

                RequestState.FAILURE -> {
                    msvTrendingTopic.showErrorStatePelteRex(data.throwable) {
                        onRetryClickListener.invoke(data.homeContentType)
                    }
                }

                else -> {
                    // Here data.data is only checked for emptiness, not null. An empty list shows
                    // the default empty state, with no custom message as the story section uses.
                    if(data.data.isEmpty()) msvTrendingTopic.showEmptyStatePelteRex()
                    else msvTrendingTopic.showDefaultState()
                }
            }
        }
    }
}
