/*
 * Binds a paged list of News items to a RecyclerView, drawing each non-null entry as a
 * search-result row and each null entry as a load-more row. getItemViewType picks CONTENT or
 * LOAD_MORE from whether the entry is null, onCreateViewHolder builds the matching holder for that
 * type, and getItemResourceLayout maps the same type to a layout. Content rows reformat the date,
 * load the first image or a default drawable, and hide the category when it is empty. Tapping a
 * row passes its News to the optional listener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.loadmore.BaseEndlessItemViewHolder
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.formatDate
import kotlinx.android.synthetic.main.item_search_news.view.*

import java.util.Locale

/**
 * The listener may be null, in which case row taps do nothing. The data list holds null
 * placeholders wherever a load-more row should appear.
 */
class EndlessResultFilterAdapter(context: Context?,
                                 data: MutableList<News?> = mutableListOf(),
                                 val listener: ((News) -> Unit)? = null)
    : BaseEndlessRecyclerAdapter<News, BaseEndlessItemViewHolder<News>>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<News> {
        return when (viewType) {
            CONTENT -> {
                ResultFilterViewHolder(mContext,
                        getView(parent, viewType),
                        mItemClickListener,
                        mLongItemClickListener)
            }
            else -> {
                // The load-more holder is given the current loading flag, skip and limit values
                // along with the load-more callback, while the content holder gets only the click
                // callbacks.
                LoadMoreViewHolder(mContext,
                        getView(parent, viewType),
                        mItemClickListener,
                        mLongItemClickListener,
                        mOnLoadMoreListener,
                        loading,
                        loadMoreSkip,
                        loadMoreLimit)
            }
        }
    }

    /**
     * A null entry at any position yields LOAD_MORE and every non-null entry yields CONTENT, so
     * the list marks load-more rows by inserting null.
     */
    override fun getItemViewType(position: Int): Int =
            when (datas[position] != null) {
                true -> CONTENT
                else -> LOAD_MORE
            }

    override fun getItemResourceLayout(viewType: Int): Int {
        return when (viewType) {
            CONTENT -> R.layout.item_search_news
            else -> R.layout.item_load_more
        }
    }

    /**
     * The holder asserts a non-null context with !!, so the adapter must have a context by the
     * time rows are created.
     */
    inner class ResultFilterViewHolder(context: Context?,
                                       itemView: View,
                                       itemClickListener: OnItemClickListener?,
                                       longItemClickListener: OnLongItemClickListener?)
        : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * Nothing is bound when data is null. If the imageUrl list is empty, the default drawable
         * is shown. Otherwise only the first URL is loaded, with the same default drawable passed
         * for both fallback arguments.
         */
        override fun bind(data: News?) {
            itemView.run {
                data?.run {
                    // createdAt is converted from the source date pattern to the target pattern
                    // using the device's default locale.
                    tvNewsDate.text = formatDate(createdAt,
                            context.getString(R.string.source_pelterex_date_format),
                            Locale.getDefault(),
                            context.getString(R.string.target_pelterex_date_format))

                    tvNewsTitle.text = newsTitle
                    if (imageUrl.isNotEmpty()) imgNews.setImageUrl(
                            context,
                            imageUrl[0],
                            R.drawable.ic_default_headline_home,
                            R.drawable.ic_default_headline_home)
                    else imgNews.setImageResource(context, R.drawable.ic_default_headline_home)

                    // Because the view is recycled, the category is set to gone when empty.
                    // Otherwise a reused row could keep showing a previous item's category.
                    when {
                        category.isNotEmpty() -> {
                            tvNewsCategory.text = category
                            tvNewsCategory.visible()
                        }
                        else -> tvNewsCategory.gone()
                    }

                    // The click handler is replaced on every bind, so a tap always reports the
                    // News currently bound to this row.
                    itemView.onClick {
                        listener?.invoke(data)
                    }
                }
            }
        }

    }

}
