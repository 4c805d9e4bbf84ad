/*
 * Shows TrendingTopic titles in a list and hands the tapped topic to the onClickListener given at
 * construction. The data list is empty by default. The view holder takes its context and listeners
 * from the base adapter, and each bind sets both the title and the click handler.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.news.model.TrendingTopic
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_trending_topic.view.*

class TrendingTopicAdapter(
        context: Context?,
        data: MutableList<TrendingTopic> = mutableListOf(),
        val onClickListener: (TrendingTopic) -> Unit) :
        BaseRecyclerAdapter<TrendingTopic, TrendingTopicAdapter.TrendingTopicViewHolder>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingTopicViewHolder {
        return TrendingTopicViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int) = R.layout.item_trending_topic

    // The context must not be null: it is passed on with !!, which throws a NullPointerException
    // if the adapter was built with a null context.
    inner class TrendingTopicViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?)
        : BaseItemViewHolder<TrendingTopic>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: TrendingTopic) {
            itemView.tvNewsTopic.text = data.title
            // The handler is attached on every bind and captures that bind's topic, so a recycled
            // row reports the topic it currently shows.
            itemView.onClick { onClickListener.invoke(data) }
        }
    }
}
