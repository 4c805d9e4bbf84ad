/*
 * Binds one home-screen section that shows videos as a horizontal, snapping carousel inside a view
 * that switches between loading, empty, error and content states. Each bind rebuilds the carousel
 * setup from scratch, then picks the visible state from the section's request state and data.
 * Tapping a video opens its URL in a web browser, and retrying a failed load reports the section
 * type back to the caller.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.domain.video.model.Video
import com.pelterex.android.presentation.adapter.VideoAdapter
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.RequestState
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.openUrlInWebBrowser
import com.chahinem.pageindicator.PageIndicator
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showLoadingState

class VideoContainerViewHolder(
    context: Context?,
    itemView: View,
    onItemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
    onLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
    private val onRetryClickListener: (HomeContentType) -> Unit
) : BaseItemViewHolder<HomeContent>(context!!, itemView, onItemClickListener, onLongItemClickListener) {

    override fun bind(data: HomeContent) {
        // The adapter is created lazily, on first use when it is assigned to the list below. It
        // casts the section's data to a list of videos.
        val videoAdapter by lazy { VideoAdapter(itemView.context, (data.data as MutableList<Video>)) { videoSelected ->
            itemView.context.openUrlInWebBrowser(videoSelected.url)
        } }
        itemView.apply {
            val rvVideo = findViewById<RecyclerView>(R.id.rvVideo)
            val msvVideo = findViewById<MultiStateView>(R.id.msvVideo)
            val layoutManager = LinearLayoutManager(rvVideo.context, LinearLayoutManager.HORIZONTAL, false)
            // Each bind gives the carousel its own new view pool, so its item views are not shared
            // with other lists.
            rvVideo.setRecycledViewPool(RecyclerView.RecycledViewPool())
            rvVideo.setItemViewCacheSize(10)
            rvVideo.layoutManager = layoutManager
            rvVideo.isNestedScrollingEnabled = false
            rvVideo.setHasFixedSize(true)

            rvVideo.adapter = videoAdapter
            // LinearSnapHelper throws if the RecyclerView already has a fling listener, and a
            // recycled holder may be bound again, so the listener is cleared first.
            rvVideo.onFlingListener = null
            LinearSnapHelper().attachToRecyclerView(rvVideo)

            // Branch order matters: a LOADING section with an empty list shows the loading view,
            // not the empty one.
            when {
                data.requestState == RequestState.LOADING -> msvVideo.showLoadingState()
                data.requestState == RequestState.EMPTY -> {
                    msvVideo.showEmptyStatePelteRex(context.getString(R.string.error_empty_news_message),
                        context.resources.getDrawable(R.drawable.ic_empty_news),
                        context.getString(R.string.error_empty_news))
                }
                data.requestState == RequestState.FAILURE -> {
                    // Passing the section type lets the caller reload only this section.
                    msvVideo.showErrorStatePelteRex(data.throwable) { onRetryClickListener.invoke(data.homeContentType) }
                }
                // This catches any other state whose list is null or empty and shows the same
                // empty view as EMPTY.
                data.data.isNullOrEmpty() -> {
                    msvVideo.showEmptyStatePelteRex(context.getString(R.string.error_empty_news_message),
                        context.resources.getDrawable(R.drawable.ic_empty_news),
                        context.getString(R.string.error_empty_news))
                }
                else -> {
                    msvVideo.showDefaultState()
                    // The page indicator is attached only when videos are actually displayed.
                    findViewById<PageIndicator>(R.id.indicatorVideo).attachTo(rvVideo)
                }
            }
        }
    }
}
