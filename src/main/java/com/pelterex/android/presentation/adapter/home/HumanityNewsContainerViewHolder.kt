/*
 * Binds one home-feed section into a nested two-column news grid inside a MultiStateView that
 * shows loading, error, empty or content. Each bind makes a new EndlessNewsAdapter over the
 * section's list and wires taps to the detail screen and the "more" button to the full list. It
 * then picks the view state from requestState. The retry callback given at construction receives
 * the section's content type when the user retries from the error state.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.design.button.MaterialButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.adapter.EndlessNewsAdapter
import com.pelterex.android.presentation.news.latestnews.LatestNewsListActivity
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
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

/**
 * The context must be non-null, because it is unwrapped with !! before it reaches the base class.
 */
class HumanityNewsContainerViewHolder(
    context: Context?,
    itemView: View,
    itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
    longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
    private val onRetryClickListener: (HomeContentType) -> Unit
) : BaseItemViewHolder<HomeContent>(
    context!!, itemView, itemClickListener, longItemClickListener
) {

    override fun bind(data: HomeContent) {
        // This lazy delegate is local, so a new adapter is created on every bind, when it is first
        // read below. The cast needs data.data to be a MutableList.
        val humanityAdapter: EndlessNewsAdapter by lazy {
            EndlessNewsAdapter(
                itemView.context,
                data.data as MutableList<News>,
                { item ->
                    NewsDetailActivity.start(itemView.context, item)
                })
        }

        itemView.findViewById<MaterialButton>(R.id.btnMoreHumanity).onClick {
            LatestNewsListActivity.start(itemView.context, data.homeContentType.type)
        }

        with(itemView.findViewById<RecyclerView>(R.id.rvHumanityNews)) {
            // A new pool is made on each bind, so the nested card views are not shared with other
            // rows.
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            setItemViewCacheSize(10)
            layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            // Nested scrolling is off so the grid lays out fully and the outer list does the
            // scrolling.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)

            // The news type is set on the adapter before the adapter is attached to the grid.
            humanityAdapter.newsType = NewsType.HUMANITY.type
            adapter = humanityAdapter
        }

        // Hidden again until this bind has items to show.
        itemView.findViewById<MaterialButton>(R.id.btnMoreHumanity).gone()
        // The else branch covers every state other than loading, failure and empty.
        when (data.requestState) {
            RequestState.LOADING -> {
                itemView.findViewById<MultiStateView>(R.id.msvHumanityNews).showLoadingState()
            }
            RequestState.FAILURE -> {
                // Retry reports this section's own content type, so the caller knows which section
                // to reload.
                itemView.findViewById<MultiStateView>(R.id.msvHumanityNews).showErrorStatePelteRex(data.throwable){
                    onRetryClickListener(data.homeContentType)
                }
            }
            RequestState.EMPTY -> {
                itemView.findViewById<MultiStateView>(R.id.msvHumanityNews).showEmptyStatePelteRex(
                    message = itemView.context.getString(R.string.error_empty_news_message),
                    title = itemView.context.getString(R.string.error_empty_news),
                    icon = itemView.context.resources.getDrawable(R.drawable.ic_empty_news)
                )
            }
            else -> {
                // A non-empty state with a null or zero-item list still shows the empty view, and
                // the button stays hidden.
                if(data.data.isNullOrEmpty()){
                    itemView.findViewById<MultiStateView>(R.id.msvHumanityNews).showEmptyStatePelteRex(
                        message = itemView.context.getString(R.string.error_empty_news_message),
                        title = itemView.context.getString(R.string.error_empty_news),
                        icon = itemView.context.resources.getDrawable(R.drawable.ic_empty_news)
                    )
                }else{
                    // This is the only path that shows the "more" button again.
                    itemView.findViewById<MaterialButton>(R.id.btnMoreHumanity).visible()
                    itemView.findViewById<MultiStateView>(R.id.msvHumanityNews).showDefaultState()
                }
            }
        }
    }
}
