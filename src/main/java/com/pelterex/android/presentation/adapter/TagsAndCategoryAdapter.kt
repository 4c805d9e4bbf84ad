/*
 * Shows NewsCategory items as tappable tags where at most one stays selected. Each bind sets the
 * tag text and colour from the item's isSelected flag. A tap rewrites the flags on every item in
 * datas, reports the tapped item to the optional listener, and passes the whole list back to
 * addOrUpdate so the rows are drawn again with their new state.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.news.model.NewsCategory
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_filter_category_tag.view.*

class TagsAndCategoryAdapter(context: Context?, data: MutableList<NewsCategory>) :
        BaseRecyclerAdapter<NewsCategory, TagsAndCategoryAdapter.TagsAndCategoryViewHolder>(context, data) {

    // Optional and set from outside; when it is null, taps still change the selection but nobody
    // is told.
    var listener: OnTagCategoryListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsAndCategoryViewHolder {
        return TagsAndCategoryViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int) = R.layout.item_filter_category_tag

    inner class TagsAndCategoryViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?)
        : BaseItemViewHolder<NewsCategory>(context!!, itemView, itemClickListener,longItemClickListener) {

        override fun bind(data: NewsCategory) {
            itemView.tvNewsCategory.text = data.categoryName
            // Selected tags get white text and all others slate grey, so this branch must stay in
            // step with the isSelected flag written in the click handler.
            if(data.isSelected)
                itemView.tvNewsCategory.setTextColor(itemView.context.resources.getColor(R.color.colorWhite))
             else itemView.tvNewsCategory.setTextColor(itemView.context.resources.getColor(R.color.colorSlateGrey))

            // Copies the flag onto the container's selected state, so the container's look changes
            // along with the text colour.
            itemView.categoryContainer.isSelected = data.isSelected
            // The handler captures the item from this bind, so a recycled row acts on the item it
            // now shows.
            itemView.onClick {
                // Only one category can be selected; clicking the selected one clears the selection
                if (!data.isSelected) {
                    datas.forEachIndexed { i, _ ->
                        datas[i].isSelected = false
                    }
                    // This branch runs only when data.isSelected was false, so the expression
                    // always evaluates to true and marks the tapped row as the single selection.
                    datas[adapterPosition].isSelected = !data.isSelected
                } else {
                    datas.forEachIndexed { i, _ ->
                        datas[i].isSelected = false
                    }
                }

                // This runs after the flags are rewritten, so it reports the item's state as it
                // now stands.
                listener?.onItemClicked(data,data.isSelected)
                // Passing the rewritten list back lets the rows that lost their selection be drawn
                // again, not only the tapped one.
                addOrUpdate(datas)
            }
        }
    }

    interface OnTagCategoryListener {
        fun onItemClicked(data: NewsCategory,isSelected: Boolean)
    }
}
