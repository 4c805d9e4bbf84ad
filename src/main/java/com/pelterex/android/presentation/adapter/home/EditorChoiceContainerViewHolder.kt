/*
 * Renders the editor's-choice section of the home list. Each bind puts a two-column grid of news
 * into the section's RecyclerView, then switches the surrounding MultiStateView to loading, error,
 * empty or content according to the HomeContent's request state. Tapping a news item opens its
 * detail screen. The error state's no-internet action hands the content type back through
 * onRetryClickListener so the owner can reload just this section.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.v7.widget.GridLayoutManager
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

class EditorChoiceContainerViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
        private val onRetryClickListener: (HomeContentType) -> Unit
) : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {

    override fun bind(data: HomeContent) {
        val parent = itemView

        // The lazy block first runs at the newsType assignment inside the with block, so every
        // bind builds a fresh adapter over that bind's data.data list.
        val editorChoiceAdapter by lazy {
            EndlessNewsAdapter(parent.context, data.data as MutableList<News>) { news ->
                NewsDetailActivity.start(parent.context, news)
            }
        }

        // Inside with, context and adapter resolve to the RecyclerView's own members. The list is
        // reconfigured on each bind with a new view pool, so its recycled item views are not
        // shared with other lists.
        with(parent.findViewById<RecyclerView>(R.id.rvEditorsChoice)) {
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            setItemViewCacheSize(10)
            // Span count 2 fills rows two items at a time; for example, five items take three
            // rows, with one cell in the last.
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            // Scrolling is left to the outer home list, which hosts this grid as one of its items.
            isNestedScrollingEnabled = false

            editorChoiceAdapter.newsType = NewsType.EDITOR_CHOICE.type
            adapter = editorChoiceAdapter
        }

        when (data.requestState) {
            RequestState.LOADING -> parent.findViewById<MultiStateView>(R.id.msvEditorsChoice).showLoadingState()
            RequestState.FAILURE -> parent.findViewById<MultiStateView>(R.id.msvEditorsChoice)
                    .showErrorStatePelteRex(data.throwable, actionOnNoInternet = {
                        onRetryClickListener(data.homeContentType)
                    })
            RequestState.EMPTY -> parent.findViewById<MultiStateView>(R.id.msvEditorsChoice)
                    .showEmptyStatePelteRex(parent.context.getString(R.string.error_empty_news_message),
                            parent.context.resources.getDrawable(R.drawable.ic_empty_news),
                            parent.context.getString(R.string.error_empty_news))
            else -> {
                // SUCCESS and any other state land here. Content shows only when the list holds at
                // least one item; otherwise the same empty view as EMPTY is used.
                val editorChoiceNews = data.data
                if (editorChoiceNews.isNullOrEmpty()) {
                    parent.findViewById<MultiStateView>(R.id.msvEditorsChoice)
                            .showEmptyStatePelteRex(parent.context.getString(R.string.error_empty_news_message),
                                    parent.context.resources.getDrawable(R.drawable.ic_empty_news),
                                    parent.context.getString(R.string.error_empty_news))
                } else {
                    parent.findViewById<MultiStateView>(R.id.msvEditorsChoice).showDefaultState()
                }
            }
        }

    }
}
