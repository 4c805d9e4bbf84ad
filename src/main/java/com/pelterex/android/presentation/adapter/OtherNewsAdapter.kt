/*
 * Binds OtherNews items to RecyclerView rows inflated from item_other_news, each showing a
 * picture, a title and a logo. The base adapter inflates rows through getItemResourceLayout.
 * onCreateViewHolder wraps each row in the inner holder together with the base class's item and
 * long-click listeners. The holder's bind fills the views and forwards a tap on the row to
 * onItemClickListener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_other_news.view.*

class OtherNewsAdapter(context: Context?, data: MutableList<OtherNews> = mutableListOf(),
                       val onItemClickListener: (OtherNews) -> Unit
) : BaseRecyclerAdapter<OtherNews, OtherNewsAdapter.OtherNewsViewHolder>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherNewsViewHolder =
            OtherNewsViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)

    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_other_news

    inner class OtherNewsViewHolder(mContext: Context, itemView: View,
                                    mItemClickListener: OnItemClickListener?,
                                    mLongItemClickListener: OnLongItemClickListener?)
        : BaseItemViewHolder<OtherNews>(mContext, itemView, mItemClickListener, mLongItemClickListener) {
        override fun bind(data: OtherNews) {
            // Here imageUrl is a single string rather than a list, so an empty string selects the
            // default drawable.
            if (data.imageUrl.isNotEmpty()) {
                itemView.imgOtherNews.setImageUrl(
                    itemView.context, data.imageUrl,
                    R.drawable.ic_default_headline_home,
                    R.drawable.ic_default_headline_home
                )
            } else {
                // Resetting to the default keeps a recycled row from showing the previous item's
                // picture.
                itemView.imgOtherNews.setImageResource(itemView.context, R.drawable.ic_default_headline_home)
            }
            itemView.tvTitleOtherNews.text = data.title
            // The logo is loaded with no fallback drawables, unlike the main picture.
            itemView.imgLogo.setImageUrl(itemView.context, data.iconUrl)

            itemView.onClick {
                onItemClickListener.invoke(data)
            }
        }

    }
}
