/*
 * Adapts a paged list of news items to a RecyclerView, building on an endless-scroll base adapter.
 * A null entry in the data list stands for the load-more footer. getItemViewType maps each
 * position to CONTENT or LOAD_MORE. For content rows, the fixed newsType then selects both the
 * layout in getItemResourceLayout and the matching holder in onCreateViewHolder, so the two `when`
 * blocks must stay in step. Each content holder fills the date, title, category and image from one
 * News and forwards taps to the onClickListener supplied to the constructor.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.loadmore.BaseEndlessItemViewHolder
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.formatDate
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import kotlinx.android.synthetic.main.item_news.view.imgNews
import kotlinx.android.synthetic.main.item_news.view.tvNewsCategory
import kotlinx.android.synthetic.main.item_news.view.tvNewsDate
import kotlinx.android.synthetic.main.item_news.view.tvNewsTitle
import kotlinx.android.synthetic.main.item_news.view.viewLine
import kotlinx.android.synthetic.main.item_search_news.view.imgNews as imgSearchNews
import kotlinx.android.synthetic.main.item_search_news.view.tvNewsCategory as tvSearchNewsCategory
import kotlinx.android.synthetic.main.item_search_news.view.tvNewsDate as tvSearchNewsDate
import kotlinx.android.synthetic.main.item_search_news.view.tvNewsTitle as tvSearchNewsTitle
import kotlinx.android.synthetic.main.item_search_news.view.viewLine as viewLineSearchNews
import kotlinx.android.synthetic.main.item_tag_news.view.imgNews as imgTagNews
import kotlinx.android.synthetic.main.item_tag_news.view.tvNewsCategory as tvTagNewsCategory
import kotlinx.android.synthetic.main.item_tag_news.view.tvNewsDate as tvTagNewsDate
import kotlinx.android.synthetic.main.item_tag_news.view.tvNewsTitle as tvTagNewsTitle
import java.util.Locale

/**
 * newsType is fixed at construction, so every content row in one adapter uses the same layout and
 * holder. data may contain null entries, which are rendered as the load-more footer rather than as
 * news.
 */
class NewsListAdapter(
        context: Context,
        data: MutableList<News?> = mutableListOf(),
        private val newsType: NewsType = NewsType.NEWS_LIST,
        private val onClickListener: (News) -> Unit
) : BaseEndlessRecyclerAdapter<News, BaseEndlessItemViewHolder<News>>(context, data) {

    /**
     * Each content holder reads views through the synthetic ids of one specific layout, so the
     * holder chosen here must match the layout getItemResourceLayout returns for the same
     * newsType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<News> {
        return if (viewType == CONTENT) {
            // Matching is on the type value rather than on the enum constant. Any newsType other
            // than search or tag, including NEWS_LIST, falls through to the plain list holder.
            when (newsType.type) {
                NewsType.NEWS_SEARCH_LIST.type -> NewsSearchListViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                NewsType.NEWS_TAG_LIST.type -> NewsTagListViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                else -> NewsListViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
            }

        } else {
            // The footer holder receives the base adapter's load-more listener and its paging
            // state (loading, loadMoreSkip, loadMoreLimit) in addition to the click listeners.
            LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip, loadMoreLimit)
        }

    }

    /**
     * The branches mirror onCreateViewHolder: search and tag lists get their own item layouts,
     * every other type uses item_news, and footer rows use item_load_more.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CONTENT) {
            when (newsType.type) {
                NewsType.NEWS_SEARCH_LIST.type -> R.layout.item_search_news
                NewsType.NEWS_TAG_LIST.type -> R.layout.item_tag_news
                else -> R.layout.item_news
            }
        } else {
            R.layout.item_load_more
        }
    }

    /**
     * Nullness alone decides the row kind. For example, data [a, b, null] yields CONTENT, CONTENT,
     * LOAD_MORE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas[position] != null) CONTENT else LOAD_MORE

    }

    inner class NewsListViewHolder(
            mContext: Context,
            itemView: View,
            mItemClickListener: OnItemClickListener?,
            mLongItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<News>(mContext, itemView, mItemClickListener, mLongItemClickListener) {
        /**
         * A null item binds nothing, so the row keeps whatever the recycled view showed before.
         */
        override fun bind(data: News?) {
            data?.let {
                // createdAt is reformatted from the source pattern to the target pattern, both
                // taken from string resources, using the device's default locale.
                itemView.tvNewsDate.text = formatDate(data.createdAt, itemView.context.getString(R.string.source_pelterex_date_format), Locale.getDefault(), itemView.context.getString(R.string.target_pelterex_date_format))
                itemView.tvNewsTitle.text = data.newsTitle
                itemView.tvNewsCategory.text = data.category
                // Only the first image URL is displayed. An empty list falls back to the default
                // headline drawable, and the URL load also receives that drawable for both of its
                // remaining arguments.
                if (data.imageUrl.isEmpty()) {
                    itemView.imgNews.setImageResource(itemView.context, R.drawable.ic_default_headline_home)
                } else {
                    itemView.imgNews.setImageUrl(itemView.context, data.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                }

                // datas.size includes a trailing null footer while one is present, so the divider
                // is hidden only when this row is the very last entry, and shown again on any other.
                if (adapterPosition == datas.size - 1) {
                    itemView.viewLine.invisible()
                } else {
                    itemView.viewLine.visible()
                }
                // The lambda captures the item from this bind, so a tap reports the News currently
                // shown in the row.
                itemView.onClick { onClickListener.invoke(data) }
            }
        }
    }

    /**
     * Binds the search layout. Unlike the plain list holder, it collapses the category label when
     * the category is empty.
     */
    inner class NewsSearchListViewHolder(
            mContext: Context,
            itemView: View,
            mItemClickListener: OnItemClickListener?,
            mLongItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<News>(mContext, itemView, mItemClickListener, mLongItemClickListener) {
        override fun bind(data: News?) {
            data?.let {
                itemView.tvSearchNewsDate.text = formatDate(data.createdAt, itemView.context.getString(R.string.source_pelterex_date_format), Locale.getDefault(), itemView.context.getString(R.string.target_pelterex_date_format))
                itemView.tvSearchNewsTitle.text = data.newsTitle
                // gone() removes the label from the layout so it takes no space. visible() must be
                // restored in the other branch because a recycled row may previously have hidden
                // it.
                if (data.category.isEmpty()) {
                    itemView.tvSearchNewsCategory.gone()
                } else {
                    itemView.tvSearchNewsCategory.visible()
                    itemView.tvSearchNewsCategory.text = data.category
                }
                if (data.imageUrl.isNotEmpty()) {
                    itemView.imgSearchNews.setImageUrl(itemView.context, data.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                } else {
                    itemView.imgSearchNews.setImageResource(itemView.context, R.drawable.ic_default_headline_home)
                }

                // Uses the same divider rule as the plain list holder. For example, with four
                // items plus a null footer, datas.size is 5, so item 3 keeps its line; once the
                // footer is gone, item 3 is last and the line is hidden.
                if (adapterPosition == datas.size - 1) {
                    itemView.viewLineSearchNews.invisible()
                } else {
                    itemView.viewLineSearchNews.visible()
                }
                itemView.onClick { onClickListener.invoke(data) }
            }
        }

    }

    /**
     * Binds the tag layout. Its date, title, category and image logic matches the search holder,
     * but it never changes the divider's visibility.
     */
    inner class NewsTagListViewHolder(
            mContext: Context,
            itemView: View,
            mItemClickListener: OnItemClickListener?,
            mLongItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<News>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        override fun bind(data: News?) {
            data?.let {
                itemView.tvTagNewsDate.text = formatDate(data.createdAt, itemView.context.getString(R.string.source_pelterex_date_format), Locale.getDefault(), itemView.context.getString(R.string.target_pelterex_date_format))
                itemView.tvTagNewsTitle.text = data.newsTitle
                // Empty categories collapse the label, and non-empty ones re-show it, since
                // holders are recycled across items.
                if (data.category.isEmpty()) {
                    itemView.tvTagNewsCategory.gone()
                } else {
                    itemView.tvTagNewsCategory.visible()
                    itemView.tvTagNewsCategory.text = data.category
                }
                if (data.imageUrl.isNotEmpty()) {
                    itemView.imgTagNews.setImageUrl(itemView.context, data.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                } else {
                    itemView.imgTagNews.setImageResource(itemView.context, R.drawable.ic_default_headline_home)
                }

                // Taps report the bound item through the adapter's onClickListener.
                itemView.onClick { onClickListener.invoke(data) }
            }
        }
    }
}
