/*
 * Shows Tag names in a recycler grid and sends the tapped Tag to the onClickListener passed in at
 * construction. onCreateViewHolder builds each holder from the item_news_category_grid layout and
 * hands it the base adapter's context and its item and long-item click listeners. The holder is an
 * inner class so that its bind can reach the adapter's onClickListener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.gallery.model.Tag
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_news_category_grid.view.*

class SearchNewsCategoryAdapter(
    context: Context,
    data: List<Tag> = ArrayList(),
    val onClickListener: (Tag) -> Unit
) : BaseRecyclerAdapter<Tag, SearchNewsCategoryAdapter.SearchNewsCategoryAdapterViewHolder>(
    context,
    data
) {

    // The holder gets the view from getView, which uses the layout from getItemResourceLayout,
    // along with the listeners held by the base adapter.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchNewsCategoryAdapterViewHolder {
        return SearchNewsCategoryAdapterViewHolder(
            mContext,
            getView(parent, viewType),
            mItemClickListener,
            mLongItemClickListener
        )
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_news_category_grid
    }

    inner class SearchNewsCategoryAdapterViewHolder(
        mContext: Context,
        itemView: View,
        mItemClickListener: OnItemClickListener?,
        mLongItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<Tag>(
        mContext,
        itemView,
        mItemClickListener,
        mLongItemClickListener
    ) {
        override fun bind(data: Tag) {
            itemView.tvNewsCategory.text = data.name
            // Set on every bind so a tap reports the tag this row currently shows, even after the
            // view has been reused for another tag.
            itemView.onClick {
                onClickListener.invoke(data)
            }
        }


    }
}
