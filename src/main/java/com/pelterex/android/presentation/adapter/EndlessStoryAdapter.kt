/*
 * Binds a paged list of Story items to a RecyclerView, treating null entries as load-more rows and
 * non-null entries as story rows. The mutable storyType chooses between the item_story and
 * item_story_vertical layouts for content rows. Every content branch builds the same
 * StoryViewHolder. Bound rows show the first image or a default drawable, the title, a reformatted
 * date and the short description. A tap hands the Story to the required onClickListener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.loadmore.BaseEndlessItemViewHolder
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.formatDate
import kotlinx.android.synthetic.main.item_story.view.*

import java.util.Locale

class EndlessStoryAdapter(context: Context?,
                          datas: MutableList<Story?> = mutableListOf(),
                          val onClickListener: (Story) -> Unit)
    : BaseEndlessRecyclerAdapter<Story, BaseEndlessItemViewHolder<Story>>(context, datas) {

    /**
     * Defaults to STORY, and any value other than STORY_VERTICAL falls back to item_story. Both
     * layouts share the view type CONTENT, so after a change RecyclerView may still reuse holders
     * already inflated with the old layout.
     */
    var storyType = NewsType.STORY.type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Story> =
            when (viewType) {
                // All three storyType branches construct the same holder; only the layout chosen
                // for the row differs.
                CONTENT -> when (storyType) {
                    NewsType.STORY.type -> StoryViewHolder(
                            mContext,
                            getView(parent, viewType),
                            mItemClickListener,
                            mLongItemClickListener)
                    NewsType.STORY_VERTICAL.type -> StoryViewHolder(
                            mContext,
                            getView(parent, viewType),
                            mItemClickListener,
                            mLongItemClickListener)
                    else -> StoryViewHolder(
                            mContext,
                            getView(parent, viewType),
                            mItemClickListener,
                            mLongItemClickListener)
                }
                else -> LoadMoreViewHolder(
                        mContext,
                        getView(parent, viewType),
                        mItemClickListener,
                        mLongItemClickListener,
                        mOnLoadMoreListener,
                        loading,
                        loadMoreSkip,
                        loadMoreLimit)
            }

    /**
     * The content layout follows storyType, so STORY_VERTICAL gives item_story_vertical. Any view
     * type other than CONTENT gets item_load_more.
     */
    override fun getItemResourceLayout(viewType: Int) = if (viewType == CONTENT) {
        when (storyType) {
            NewsType.STORY.type -> R.layout.item_story
            NewsType.STORY_VERTICAL.type -> R.layout.item_story_vertical
            else -> R.layout.item_story
        }
    } else {
        R.layout.item_load_more
    }

    /**
     * A null entry marks a load-more position and every non-null entry is a story row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (datas[position] != null) {
            true -> CONTENT
            else -> LOAD_MORE
        }
    }

    /**
     * The holder asserts a non-null context with !!, so the adapter needs a context when rows are
     * created.
     */
    inner class StoryViewHolder(context: Context?, itemView: View,
                                itemClickListener: OnItemClickListener?,
                                longItemClickListener: OnLongItemClickListener?)
        : BaseEndlessItemViewHolder<Story>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * Nothing is bound when data is null. An empty imageUrl list shows the default drawable.
         * Otherwise only the first URL is loaded, with the same default passed for both fallback
         * arguments.
         */
        override fun bind(data: Story?) {
            itemView.run {
                data?.run {
                    when {
                        imageUrl.isNotEmpty() -> imgStory.setImageUrl(context,
                                imageUrl[0],
                                R.drawable.ic_default_headline_home,
                                R.drawable.ic_default_headline_home)
                        else -> imgStory.setImageResource(context, R.drawable.ic_default_headline_home)
                    }

                    tvTitleStory.text = title
                    // createdAt is converted from the source date pattern to the target pattern in
                    // the device's default locale.
                    tvDateStory.text = formatDate(createdAt,
                            context.getString(R.string.source_pelterex_date_format),
                            Locale.getDefault(),
                            context.getString(R.string.target_pelterex_date_format))

                    tvSummary.text = shortDescription

                    // Rebinding replaces the click handler, so each tap reports the Story
                    // currently shown in this row.
                    itemView.onClick {
                        onClickListener(data)
                    }
                }
            }
        }

    }
}
