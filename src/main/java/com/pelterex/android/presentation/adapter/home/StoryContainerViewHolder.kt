/*
 * Binds one story section of the home feed into a reused row view. Each bind wraps the section's
 * list in a horizontal RecyclerView adapter whose item clicks open the story detail screen, and
 * points the "more" button at the full story list screen. It then picks a MultiStateView state
 * from the section's requestState. Because holders are reused, bind rebuilds this wiring every
 * time, and a failed section's retry hands its homeContentType back to the owner through
 * onRetryClickListener.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.design.button.MaterialButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.presentation.adapter.EndlessStoryAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.story.StoryListActivity
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.RequestState
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

/**
 * The context must be non-null, because the `!!` in the superclass call throws
 * NullPointerException at construction otherwise.
 */
class StoryContainerViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
        private val onRetryClickListener: (HomeContentType) -> Unit
) : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {
    override fun bind(data: HomeContent) {
        with(itemView) {
            // The lazy delegate is read for the first time at the adapter assignment below, so a
            // new adapter over this bind's list is built on every bind. The cast requires
            // data.data to really be a MutableList of stories.
            val storyAdapter by lazy {
                EndlessStoryAdapter(
                        context,
                        data.data as MutableList<Story?>
                ) { story ->
                    NewsDetailActivity.start(context, story)
                }
            }

            val btnMoreStory = findViewById<MaterialButton>(R.id.btnMoreStory)
            val rvStory = findViewById<RecyclerView>(R.id.rvStory)
            val msvStory = findViewById<MultiStateView>(R.id.msvStory)

            btnMoreStory.onClick {
                StoryListActivity.start(context)
            }

            with(rvStory) {
                // A fresh pool on each bind keeps this inner list's recycled item views from being
                // shared with any other RecyclerView.
                setRecycledViewPool(RecyclerView.RecycledViewPool())
                // Up to 10 scrolled-off story views are kept ready to reattach without rebinding
                // before they go to the pool.
                setItemViewCacheSize(10)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // This tells RecyclerView that its own size does not change with the adapter's
                // contents, so item changes need no relayout of the list itself.
                setHasFixedSize(true)
                adapter = storyAdapter
            }

            // Hidden again until this bind has stories to show.
            btnMoreStory.gone()
            // LOADING, EMPTY and FAILURE each map straight to a state, and any other requestState
            // falls to the last branch, which inspects the list itself.
            when (data.requestState) {
                RequestState.LOADING -> {
                    msvStory.showLoadingState()
                }

                RequestState.EMPTY -> {
                    msvStory.showEmptyStatePelteRex(
                            context.getString(R.string.error_empty_news_message),
                            context.resources.getDrawable(R.drawable.ic_empty_news),
                            context.getString(R.string.error_empty_news)
                    )
                }

                RequestState.FAILURE -> {
                    // The retry callback carries this section's homeContentType, so the owner can
                    // tell which home section to request again.
                    msvStory.showErrorStatePelteRex(data.throwable) {
                        onRetryClickListener.invoke(data.homeContentType)
                    }
                }

                else -> {
                    // A null or empty list shows the same empty-news message as the EMPTY state.
                    // Only a list with at least one story reveals the content and the "more"
                    // button.
                    if (data.data.isNullOrEmpty()) {
                        msvStory.showEmptyStatePelteRex(
                                context.getString(R.string.error_empty_news_message),
                                context.resources.getDrawable(R.drawable.ic_empty_news),
                                context.getString(R.string.error_empty_news)
                        )
                    } else {
                        btnMoreStory.visible()
                        msvStory.showDefaultState()
                    }
                }
            }
        }
    }
}
