/*
 * Builds a home feed list in which each HomeContent row is shown by a container view holder and
 * layout chosen from its content type. getItemViewType turns the row's homeContentType into an
 * integer. onCreateViewHolder and getItemResourceLayout each branch on that same integer, so the
 * two must stay in step whenever a type is added or changed. Every non-banner holder gets the
 * retry callback, and only the column holder also gets the more-column callback. Unrecognised type
 * values fall back to the humanity-news holder and layout.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.view.ViewGroup
import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.util.constant.HomeContentType
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

/**
 * context and data are handed straight to BaseRecyclerAdapter; data defaults to a new empty
 * mutable list. The two callbacks are stored only so onCreateViewHolder can pass them into the
 * holders it creates.
 */
class HomeAdapter(
    val context: Context?, val data: List<HomeContent> = mutableListOf(),
    private val onRetryClickListener: ((homeContentType: HomeContentType) -> Unit),
    private val onMoreColumnClickListener: (() -> Unit)
) : BaseRecyclerAdapter<HomeContent, BaseItemViewHolder<HomeContent>>(context, data) {

    /**
     * The integer returned here is the viewType later given to onCreateViewHolder and
     * getItemResourceLayout. For example, a row whose homeContentType is COLUMN returns
     * COLUMN.type, which leads to ColumnContainerViewHolder and item_column_container.
     */
    override fun getItemViewType(position: Int): Int {
        return datas[position].homeContentType.type
    }

    /**
     * Every branch builds its holder from getView(parent, viewType) together with the base
     * adapter's item and long-item click listeners. The branches differ only in the holder class
     * and in which extra callbacks it receives.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<HomeContent> {
        val vh: BaseItemViewHolder<HomeContent>

        // The branches are compared in order and the first match wins. If two HomeContentType
        // entries ever shared a type value, only the earlier branch could be reached.
        if (viewType == HomeContentType.TRENDING_TOPIC.type) {
            vh = TrendingTopicContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.HUMANITY_NEWS.type) {
            vh = HumanityNewsContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.POPULAR_NEWS.type) {
            vh = PopularNewsContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.EDITORS_CHOICE.type) {
            vh = EditorChoiceContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.COLUMN.type) {
            // This is the only holder that receives onMoreColumnClickListener, so that callback
            // fires only from column rows.
            vh = ColumnContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener,
                onMoreColumnClickListener = onMoreColumnClickListener
            )
        } else if (viewType == HomeContentType.HUMANITARIAN.type) {
            vh = HumanitarianNewsContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.STORY.type) {
            vh = StoryContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.OTHER_NEWS.type) {
            vh = OtherNewsContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.BANNER_LEFT.type) {
            // BANNER_LEFT and BANNER_RIGHT both use BannerViewHolder, and neither receives
            // onRetryClickListener.
            vh = BannerViewHolder(context, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else if (viewType == HomeContentType.BANNER_RIGHT.type) {
            vh = BannerViewHolder(context, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else if (viewType == HomeContentType.HEADLINE.type) {
            vh = HeadlineContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else if (viewType == HomeContentType.VIDEO.type) {
            vh = VideoContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        } else {
            // Any viewType that matches no branch, including values outside HomeContentType, gets
            // a humanity-news holder. That keeps the choice in step with the fallback layout in
            // getItemResourceLayout.
            vh = HumanityNewsContainerViewHolder(
                context,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                onRetryClickListener = onRetryClickListener
            )
        }
        return vh
    }

    /**
     * This must return a layout that fits the holder onCreateViewHolder picks for the same
     * viewType. A mismatch pairs a holder with a layout built for another content type.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == HomeContentType.TRENDING_TOPIC.type) {
            R.layout.item_trending_topic_container
        } else if (viewType == HomeContentType.HUMANITY_NEWS.type) {
            R.layout.item_humanity_news_container
        } else if (viewType == HomeContentType.POPULAR_NEWS.type) {
            R.layout.item_popular_news_container
        } else if (viewType == HomeContentType.EDITORS_CHOICE.type) {
            R.layout.item_editors_choice_container
        } else if (viewType == HomeContentType.COLUMN.type) {
            R.layout.item_column_container
        } else if (viewType == HomeContentType.HUMANITARIAN.type) {
            R.layout.item_humanitarian_news_container
        } else if (viewType == HomeContentType.STORY.type) {
            R.layout.item_story_container
        } else if (viewType == HomeContentType.OTHER_NEWS.type) {
            R.layout.item_other_news_container
        } else if (viewType == HomeContentType.BANNER_LEFT.type) {
            // Both banner sides share item_banner, matching their shared BannerViewHolder.
            R.layout.item_banner
        } else if (viewType == HomeContentType.BANNER_RIGHT.type) {
            R.layout.item_banner
        } else if (viewType == HomeContentType.HEADLINE.type) {
            R.layout.item_headline_container
        } else if (viewType == HomeContentType.VIDEO.type) {
            R.layout.item_video_container
        } else {
            // The fallback layout for unknown types is the humanity-news layout, mirroring the
            // holder fallback in onCreateViewHolder.
            R.layout.item_humanity_news_container
        }
    }

}
