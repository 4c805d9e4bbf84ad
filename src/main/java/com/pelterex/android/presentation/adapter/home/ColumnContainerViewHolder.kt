/*
 * Binds a home-feed row that shows column news in a nested RecyclerView wrapped by a
 * MultiStateView. Each bind builds a fresh EndlessNewsAdapter over the row's data, and tapping an
 * item opens the column detail screen for that item's newsId. The row's request state then picks
 * what is shown: loading, an error with a retry, an empty message, or the list itself. The more
 * button appears only when the list has items. Taps on that button and on retry are handed to
 * callbacks supplied by whoever creates the holder.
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

class ColumnContainerViewHolder(
    context: Context?, itemView: View,
    itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
    longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
    private val onRetryClickListener: (HomeContentType) -> Unit,
    private val onMoreColumnClickListener: () -> Unit
) : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {

    override fun bind(data: HomeContent) {
        with(itemView) {

            // The lazy delegate is local to bind, so a new adapter is still created on every bind;
            // creation just waits until the first access below.
            val columnAdapter by lazy {
                @Suppress("UNCHECKED_CAST")
                EndlessNewsAdapter(context,data.data as MutableList<News>) {
                    NewsDetailActivity.startColumnDetail(context, it.newsId)
                }
            }

            val btnMoreCompleteColumn = findViewById<MaterialButton>(R.id.btnMoreCompleteColumn)
            val rvColumn = findViewById<RecyclerView>(R.id.rvColumn)
            val msvColumn = findViewById<MultiStateView>(R.id.msvColumn)

            btnMoreCompleteColumn.onClick {
                onMoreColumnClickListener.invoke()
            }

            // Each bind gives the inner list its own new view pool, so its item views are not
            // shared with other lists. Up to ten off-screen item views are cached before they go
            // back to the pool.
            rvColumn.setRecycledViewPool(RecyclerView.RecycledViewPool())
            rvColumn.setItemViewCacheSize(10)
            rvColumn.layoutManager = LinearLayoutManager(rvColumn.context)
            rvColumn.setHasFixedSize(true)
            // With nested scrolling off, the inner list does not take part in nested scrolling
            // with the outer feed.
            rvColumn.isNestedScrollingEnabled = false

            // This is set before the adapter is attached, so the type is in place by the time the
            // list first binds items.
            columnAdapter.newsType = NewsType.COLUMN.type
            rvColumn.adapter = columnAdapter

            // Hidden again until this bind has columns to show.
            btnMoreCompleteColumn.gone()
            when (data.requestState) {
                RequestState.LOADING -> msvColumn.showLoadingState()
                // Retry passes this row's homeContentType, so the callback can tell which home
                // section failed.
                RequestState.FAILURE -> msvColumn.showErrorStatePelteRex(data.throwable) {
                    onRetryClickListener.invoke(data.homeContentType)
                }
                // An explicit EMPTY state uses the no-column strings. A successful state with no
                // data uses the generic empty-news strings below.
                RequestState.EMPTY -> msvColumn.showEmptyStatePelteRex(
                    context.getString(R.string.error_no_column_description),
                    context.resources.getDrawable(R.drawable.ic_empty_news),
                    context.getString(R.string.error_no_column)
                )
                else -> {
                    // Any state not matched above lands here. For example, a SUCCESS with an empty
                    // or null list shows the empty-news view, while a SUCCESS with three items
                    // shows the list and the more button.
                    if (data.data.isNullOrEmpty()) {
                        msvColumn.showEmptyStatePelteRex(
                            context.getString(R.string.error_empty_news_message),
                            context.resources.getDrawable(R.drawable.ic_empty_news),
                            context.getString(R.string.error_empty_news)
                        )
                    } else {
                        btnMoreCompleteColumn.visible()
                        msvColumn.showDefaultState()
                    }

                }
            }


        }
    }

}
