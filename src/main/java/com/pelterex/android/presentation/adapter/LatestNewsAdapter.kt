/*
 * Binds News items into a RecyclerView using one of two card layouts, picked by the LatestNewsType
 * passed to the constructor. Because getItemViewType returns the same type for every position, the
 * whole list uses either the big card or the small card. onCreateViewHolder and
 * getItemResourceLayout must agree on that choice, with NEWS_CATEGORY mapping to the big card and
 * every other type to the small one. Each holder sizes itself from the screen metrics in init,
 * fills the title, date and image in bind, and routes taps to onClickListener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.util.constant.LatestNewsType
import com.pelterex.android.util.convertToThousandFormat
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.formatDate
import kotlinx.android.synthetic.main.item_latest_news.view.*
import kotlinx.android.synthetic.main.item_latest_news_big.view.imgNews
import kotlinx.android.synthetic.main.item_latest_news_big.view.tvDate
import kotlinx.android.synthetic.main.item_latest_news_big.view.tvTotalViewer
import kotlinx.android.synthetic.main.item_latest_news_big.view.tvNewsTitle as tvNewsTitleBig

import java.util.Locale

/**
 * latestNewsType fixes the layout for the whole adapter, and onClickListener receives the tapped
 * News item rather than a position.
 */
class LatestNewsAdapter(context: Context,
                        data: MutableList<News> = mutableListOf(),
                        private val latestNewsType: LatestNewsType = LatestNewsType.NEWS,
                        private val onClickListener: (News) -> Unit) : BaseRecyclerAdapter<News, BaseItemViewHolder<News>>(context, data) {

    /**
     * The holder chosen here reads views from item_latest_news_big or item_latest_news, so this
     * branch must test the same type as getItemResourceLayout or the holder's view lookups will
     * not match the inflated layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<News> {
        return if (viewType == LatestNewsType.NEWS_CATEGORY.type) {
            LatestNewsBigAdapterViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else {
            LatestNewsSmallAdapterViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        }
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == LatestNewsType.NEWS_CATEGORY.type) {
            R.layout.item_latest_news_big
        } else {
            R.layout.item_latest_news
        }
    }

    /**
     * Every position reports the constructor's type, so there is only ever one view type and
     * RecyclerView never mixes the two layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return latestNewsType.type
    }

    inner class LatestNewsSmallAdapterViewHolder(mContext: Context,
                                                 itemView: View,
                                                 mItemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                                 mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) :
            BaseItemViewHolder<News>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        init {
            // Both sides are a third of the screen height, giving a square card; on a
            // 1920-pixel-high screen that is 640 by 640.
            val width = Resources.getSystem().displayMetrics.heightPixels / 3
            val height = Resources.getSystem().displayMetrics.heightPixels / 3
            itemView.layoutParams = RecyclerView.LayoutParams(width, height)
        }

        override fun bind(data: News) {
            with(itemView) {
                tvNewsTitle.text = data.newsTitle
                evNewsCategory.setText(data.category)
                tvNewsDate.text = formatDate(data.createdAt, context.getString(R.string.source_pelterex_date_format),
                        Locale.getDefault(), context.getString(R.string.target_pelterex_date_format))
                // A story with no image URLs falls back to the default headline drawable;
                // otherwise only the first URL in the list is loaded.
                if (data.imageUrl.isEmpty()) {
                    imgHeadline.setImageResource(context, R.drawable.ic_default_headline_home)
                } else {
                    imgHeadline.setImageUrl(context, data.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                }

                // Setting the click handler in bind lets it capture the News item just bound.
                onClick { onClickListener(data) }
            }
        }
    }

    inner class LatestNewsBigAdapterViewHolder(mContext: Context,
                                               itemView: View,
                                               mItemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                               mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) :
            BaseItemViewHolder<News>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        init {
            // The big card is the screen width divided by 1.3 and the height divided by 3.3,
            // truncated to whole pixels; on a 1080 by 1920 screen that is 830 by 581.
            val height = Resources.getSystem().displayMetrics.heightPixels.toDouble() / 3.3
            val width = Resources.getSystem().displayMetrics.widthPixels.toDouble() / 1.3
            itemView.layoutParams = RecyclerView.LayoutParams(width.toInt(), height.toInt())
        }

        override fun bind(data: News) {
            with(itemView) {
                // Unlike the small card, the big card shows the view count through
                // convertToThousandFormat and has no category field.
                tvNewsTitleBig.text = data.newsTitle
                tvTotalViewer.text = data.view.convertToThousandFormat()
                tvDate.text = formatDate(data.createdAt, context.getString(R.string.source_pelterex_date_format),
                        Locale.getDefault(), context.getString(R.string.target_pelterex_date_format))
                if (data.imageUrl.isEmpty()) {
                    imgNews.setImageResource(context, R.drawable.ic_default_headline_home)
                } else {
                    imgNews.setImageUrl(context, data.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                }

                onClick { onClickListener(data) }
            }
        }
    }
}
