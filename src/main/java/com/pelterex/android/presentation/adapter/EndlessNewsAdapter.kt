/*
 * Shows one category of News items in an endlessly paging list and turns each row tap into a call
 * to the listener passed in. The newsType value picks both the row layout and the view holder
 * class, and both are read only when a row is created. Every content row shares the CONTENT view
 * type, so newsType needs to be set before any rows are created. Null entries in the data stand
 * for the load-more footer. The footer gets its loading state and paging values from the base
 * adapter.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.reuseableviews.CircleImageView
import com.pelterex.android.presentation.reuseableviews.RoundedImageView
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.loadmore.BaseEndlessItemViewHolder
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.formatDate
import java.util.Locale

/**
 * The data argument defaults to a new empty ArrayList. onClickListener receives the News bound to
 * the tapped row. The context may be typed nullable, but every holder below applies !! to it, so a
 * null context throws when the first row holder is created.
 */
class EndlessNewsAdapter(context: Context?, data: List<News> = ArrayList(), val onClickListener: (News) -> Unit) : BaseEndlessRecyclerAdapter<News, BaseEndlessItemViewHolder<News>>(context, data) {

    /**
     * Holds one of the NewsType type codes. Any value not matched in the two when blocks below
     * falls through to the popular layout and PopularViewHolder, so the default and unknown codes
     * look the same.
     */
    var newsType: Int = NewsType.POPULAR.type

    // A null entry marks the load-more row
    override fun getItemViewType(position: Int): Int {
        // Branches on a Boolean, so there are only two outcomes. For example, data [a, b, null]
        // gives CONTENT for positions 0 and 1 and LOAD_MORE for position 2.
        return when(datas[position] != null) {
            true -> BaseEndlessRecyclerAdapter.CONTENT
            else -> BaseEndlessRecyclerAdapter.LOAD_MORE
        }
    }

    /**
     * This mapping must stay in step with the one in onCreateViewHolder. Each holder looks up view
     * ids that only exist in the layout picked here for the same newsType. For example, COLUMN
     * gives item_column, whose holder expects imgAuthor, tvAuthor, tvJobAuthor, imgColumn,
     * tvTitleColumn and tvDateColumn.
     */
    override fun getItemResourceLayout(viewType: Int): Int = when(viewType == BaseEndlessRecyclerAdapter.CONTENT) {
        true -> when(newsType) {
            NewsType.EDITOR_CHOICE.type -> R.layout.item_editors_choice
            NewsType.HUMANITY.type -> R.layout.item_humanity_news
            NewsType.COLUMN.type -> R.layout.item_column
            NewsType.PARTNER.type -> R.layout.item_partner
            NewsType.OTHER.type -> R.layout.item_other_news
            NewsType.LATEST_COLUMN.type -> R.layout.item_latest_column
            else -> R.layout.item_popular_news
        }
        else -> R.layout.item_load_more
    }

    /**
     * Picks the holder class from viewType first and then from newsType. Each content holder gets
     * the base adapter's item and long-click listeners. Each also gets a view from getView for the
     * same viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<News> {
        return when(viewType == BaseEndlessRecyclerAdapter.CONTENT) {
            true -> {
                when(newsType) {
                    NewsType.EDITOR_CHOICE.type -> {
                        // Branch order matches getItemResourceLayout, so adding a category means
                        // adding a case in both places.
                        EditorChoiceViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                    }
                    NewsType.HUMANITY.type -> {
                        HumanityViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                    }
                    NewsType.COLUMN.type -> {
                        ColumnViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                    }
                    NewsType.PARTNER.type -> {
                        PartnerViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                    }
                    NewsType.OTHER.type -> {
                        OtherViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                    }
                    NewsType.LATEST_COLUMN.type -> {
                        LatestColumnViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                    }
                    else -> {
                        PopularViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
                    }
                }
            }
            else -> {
                // Only the footer receives the load-more listener and the base class's loading,
                // loadMoreSkip and loadMoreLimit values. Content holders never see the paging
                // state.
                LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip, loadMoreLimit)
            }
        }
    }

    /**
     * Binds a column-style row: author avatar, author name and job, first article image, title and
     * formatted date. It does the same work as ColumnViewHolder, against the same view ids.
     */
    inner class LatestColumnViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: News?) {
            itemView.apply {
                // A null item leaves the row's views unchanged. Since holders are reused, they
                // keep whatever the previous bind wrote.
                data?.let {
                    // An empty avatar string skips the network load and shows the local
                    // placeholder directly. A non-empty one uses the same drawable as its loading
                    // and error fallback.
                    if (it.authorAvatar.isNotEmpty()) {
                        findViewById<CircleImageView>(R.id.imgAuthor).setImageUrl(context, it.authorAvatar, R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<CircleImageView>(R.id.imgAuthor).setImageResource(context, R.drawable.ic_default_headline_home)
                    }
                    // An empty author name is replaced by the label_annonym string resource rather
                    // than being left blank.
                    findViewById<AppCompatTextView>(R.id.tvAuthor).text = if(it.authorName.isEmpty()) context.getString(R.string.label_annonym) else it.authorName
                    findViewById<AppCompatTextView>(R.id.tvJobAuthor).text = it.authorPosition

                    // Only the first entry of imageUrl is shown. An empty list shows the
                    // placeholder, so indexing [0] only runs when at least one URL exists.
                    if (!it.imageUrl.isEmpty()) {
                        findViewById<RoundedImageView>(R.id.imgColumn).setImageUrl(context, it.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<RoundedImageView>(R.id.imgColumn).setImageResource(context, R.drawable.ic_default_headline_home)
                    }

                    findViewById<AppCompatTextView>(R.id.tvTitleColumn).text = it.newsTitle
                    // Reads createdAt with the source format string and writes it back out with
                    // the target format, using the device's default locale. Both patterns come
                    // from string resources, so changing either resource changes how every dated
                    // row is parsed or shown.
                    findViewById<AppCompatTextView>(R.id.tvDateColumn).text = formatDate(it.createdAt, context.getString(R.string.source_pelterex_date_format), Locale.getDefault(), context.getString(R.string.target_pelterex_date_format))
                    // Sets the click handler on the row on every bind. The lambda captures this
                    // bind's item, so a recycled row always reports the News it currently shows.
                    onClick { onClickListener(data) }
                }
            }
        }

    }

    /**
     * Binds author avatar, author name and position, first image, title and date, with the same
     * empty-value fallbacks as LatestColumnViewHolder.
     */
    inner class ColumnViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: News?) {
            itemView.apply {
                data?.let {
                    if (it.authorAvatar.isNotEmpty()) {
                        findViewById<CircleImageView>(R.id.imgAuthor).setImageUrl(context, it.authorAvatar, R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<CircleImageView>(R.id.imgAuthor).setImageResource(context, R.drawable.ic_default_headline_home)
                    }
                    // Falls back to the label_annonym string when the author name is empty.
                    findViewById<AppCompatTextView>(R.id.tvAuthor).text = if(it.authorName.isEmpty()) context.getString(R.string.label_annonym) else it.authorName
                    findViewById<AppCompatTextView>(R.id.tvJobAuthor).text = it.authorPosition

                    // Shows the first image when the list is non-empty and the placeholder
                    // otherwise.
                    if (!it.imageUrl.isEmpty()) {
                        findViewById<RoundedImageView>(R.id.imgColumn).setImageUrl(context, it.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<RoundedImageView>(R.id.imgColumn).setImageResource(context, R.drawable.ic_default_headline_home)
                    }

                    findViewById<AppCompatTextView>(R.id.tvTitleColumn).text = it.newsTitle
                    findViewById<AppCompatTextView>(R.id.tvDateColumn).text = formatDate(it.createdAt, context.getString(R.string.source_pelterex_date_format), Locale.getDefault(), context.getString(R.string.target_pelterex_date_format))
                    onClick { onClickListener(data) }
                }
            }
        }

    }

    /**
     * Partner rows have no author views: only the first image, the title and the formatted date
     * are bound.
     */
    inner class PartnerViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: News?) {
            itemView.apply {
                data?.let {
                    // An empty imageUrl list shows the placeholder instead of indexing into it.
                    if (!it.imageUrl.isEmpty()) {
                        findViewById<RoundedImageView>(R.id.imgPartner).setImageUrl(context, it.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<RoundedImageView>(R.id.imgPartner).setImageResource(context, R.drawable.ic_default_headline_home)
                    }

                    findViewById<AppCompatTextView>(R.id.tvTitlePartner).text = it.newsTitle
                    findViewById<AppCompatTextView>(R.id.tvDatePartner).text = formatDate(it.createdAt, context.getString(R.string.source_pelterex_date_format), Locale.getDefault(), context.getString(R.string.target_pelterex_date_format))
                    onClick { onClickListener(data) }
                }
            }
        }

    }

    /**
     * The sparsest row: only the first image and the title. There is no date, author or category.
     */
    inner class OtherViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: News?) {
            itemView.apply {
                data?.let {
                    if (!it.imageUrl.isEmpty()) {
                        findViewById<RoundedImageView>(R.id.imgOtherNews).setImageUrl(context, it.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<RoundedImageView>(R.id.imgOtherNews).setImageResource(context, R.drawable.ic_default_headline_home)
                    }
                    findViewById<AppCompatTextView>(R.id.tvTitleOtherNews).text = it.newsTitle
                    onClick { onClickListener(data) }
                }
            }
        }
    }

    /**
     * Popular rows show a rank number, title, category and first image.
     */
    inner class PopularViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: News?) {
            itemView.apply {
                data?.let {
                    // The rank comes from the holder's adapter position plus one, so position 0
                    // shows "1". It is only correct while the row is bound at its current
                    // position.
                    findViewById<AppCompatTextView>(R.id.tvNumber).text = (adapterPosition + 1).toString()
                    findViewById<AppCompatTextView>(R.id.tvTitlePopular).text = it.newsTitle
                    findViewById<AppCompatTextView>(R.id.tvCategory).text = it.category
                    if (!it.imageUrl.isEmpty()) {
                        findViewById<RoundedImageView>(R.id.imgPopular).setImageUrl(context, it.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<RoundedImageView>(R.id.imgPopular).setImageResource(context, R.drawable.ic_default_headline_home)
                    }
                    onClick { onClickListener(data) }
                }
            }
        }
    }

    /**
     * Editor's-choice rows bind the formatted date, the title and the first image.
     */
    inner class EditorChoiceViewHolder(context: Context?, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: News?) {
            itemView.apply {
                data?.let {
                    // Uses the same source-to-target date conversion as the other dated rows. Here
                    // the format strings are read through itemView.context.
                    findViewById<AppCompatTextView>(R.id.tvDate).text = formatDate(
                            it.createdAt,
                            itemView.context.getString(R.string.source_pelterex_date_format),
                            Locale.getDefault(),
                            itemView.context.getString(R.string.target_pelterex_date_format)
                    )
                    findViewById<AppCompatTextView>(R.id.tvTitleEditorChoice).text = it.newsTitle

                    // Shows the first image, or the placeholder when the item has no image URLs.
                    if (!it.imageUrl.isEmpty()) {
                        findViewById<RoundedImageView>(R.id.imgNewsEditor).setImageUrl(context, it.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<RoundedImageView>(R.id.imgNewsEditor).setImageResource(context, R.drawable.ic_default_headline_home)
                    }
                    onClick { onClickListener(data) }
                }
            }
        }
    }

    /**
     * Humanity rows bind title, category, formatted date and first image.
     */
    inner class HumanityViewHolder(context: Context?, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseEndlessItemViewHolder<News>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: News?) {
            itemView.apply {
                data?.let {
                    findViewById<AppCompatTextView>(R.id.tvTitleHumanity).text = it.newsTitle
                    // The category is written here and again into tvNewsCategory below. Both views
                    // show the same text.
                    findViewById<AppCompatTextView>(R.id.tvCategoryHumanity).text = it.category
                    findViewById<AppCompatTextView>(R.id.tvNewsDate).text = formatDate(
                            it.createdAt,
                            itemView.context.getString(R.string.source_pelterex_date_format),
                            Locale.getDefault(),
                            itemView.context!!.getString(R.string.target_pelterex_date_format)
                    )
                    // Second view fed from it.category. The layout needs both ids, or findViewById
                    // returns null and the assignment fails.
                    findViewById<AppCompatTextView>(R.id.tvNewsCategory).text = it.category

                    // Falls back to the placeholder drawable when there is no image URL.
                    if (!it.imageUrl.isEmpty()) {
                        findViewById<RoundedImageView>(R.id.imgHumanity).setImageUrl(context, it.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
                    } else {
                        findViewById<RoundedImageView>(R.id.imgHumanity).setImageResource(context, R.drawable.ic_default_headline_home)
                    }
                    // As in the other holders, the handler is replaced on each bind and passes the
                    // currently bound item to onClickListener.
                    onClick {
                        onClickListener(data)
                    }
                }
            }
        }

    }
}
