/*
 * Binds one home-screen section of humanitarian news. It reads the section's data as a news list
 * and builds a new vertical list for it, where tapping an item opens the news detail screen. It
 * also wires the "more" button to the full list screen for this section's content type. The
 * section's request state then decides what the MultiStateView shows: loading, error with retry,
 * empty, or the list itself.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.design.button.MaterialButton
import android.support.v7.widget.LinearLayoutManager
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
 * The constructor applies !! to context, so it throws if context is null even though the parameter
 * type allows null.
 */
class HumanitarianNewsContainerViewHolder(
    context: Context?,
    itemView: View,
    itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
    longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
    private val onRetryClickListener: (contentType: HomeContentType) -> Unit
) : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {


    override fun bind(data: HomeContent) = with(itemView) {
        // The cast is unchecked, so data.data must be a non-null List before any branch runs.
        // Element types are only checked when an item is read.
        @Suppress("UNCHECKED_CAST")
        val datas = data.data as List<News>
        // This is read right away below, so each bind still builds a new adapter over the current
        // list.
        val humanitarianNewsAdapter by lazy {
            EndlessNewsAdapter(itemView.context, datas) { news ->
                NewsDetailActivity.start(context, news)
            }
        }
        // The content type's type value is passed on to the list screen.
        findViewById<MaterialButton>(R.id.btnMoreHumanitarian).onClick { LatestNewsListActivity.start(itemView.context, data.homeContentType.type) }

        findViewById<RecyclerView>(R.id.rvHumanitarian).apply {
            // A fresh pool on every bind means item views are never shared with other
            // RecyclerViews.
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            // Keeps up to 10 detached item views before they are handed to the pool.
            setItemViewCacheSize(10)
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // Set before the adapter is attached.
            humanitarianNewsAdapter.newsType = NewsType.PARTNER.type
            adapter = humanitarianNewsAdapter
        }

        // Hidden again until this bind has news to show.
        findViewById<MaterialButton>(R.id.btnMoreHumanitarian).gone()
        // Any state not listed here, such as a success, falls to the else branch.
        when (data.requestState) {
            RequestState.LOADING -> {
                findViewById<MultiStateView>(R.id.msvHumanitarian).showLoadingState()
            }
            RequestState.FAILURE -> {
                // The retry callback gets this section's content type.
                findViewById<MultiStateView>(R.id.msvHumanitarian).showErrorStatePelteRex(data.throwable) {
                    onRetryClickListener.invoke(data.homeContentType)
                }
            }
            RequestState.EMPTY ->
                findViewById<MultiStateView>(R.id.msvHumanitarian).showEmptyStatePelteRex(
                    context.getString(R.string.error_empty_news_message),
                    context.resources.getDrawable(
                        R.drawable.ic_empty_news
                    ),
                    context.getString(R.string.error_empty_news)
                )
            else -> {
                // A non-empty list is required to show content. For example, a success state with
                // zero items shows the same empty view as EMPTY.
                if (data.data == null || data.data?.isEmpty()!!) {
                    findViewById<MultiStateView>(R.id.msvHumanitarian).showEmptyStatePelteRex(
                        context.getString(R.string.error_empty_news_message),
                        context.resources.getDrawable(
                            R.drawable.ic_empty_news
                        ),
                        context.getString(R.string.error_empty_news)
                    )
                } else {
                    findViewById<MaterialButton>(R.id.btnMoreHumanitarian).visible()
                    findViewById<MultiStateView>(R.id.msvHumanitarian).showDefaultState()
                }
            }
        }
    }
}
