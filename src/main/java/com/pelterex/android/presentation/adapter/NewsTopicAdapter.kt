/*
 * Binds a list of Topic items to RecyclerView rows inflated from item_news_topic. The base adapter
 * inflates each row through getItemResourceLayout, and onCreateViewHolder wraps the row in the
 * inner holder. The holder's bind fills in the picture and name and sends taps to onClickListener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_news_topic.view.*

class NewsTopicAdapter(context: Context, data: MutableList<Topic> = mutableListOf(),
                       val onClickListener: (Topic) -> Unit) : BaseRecyclerAdapter<Topic, NewsTopicAdapter.NewsTopicAdapterViewHolder>(context, data){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsTopicAdapterViewHolder =
            NewsTopicAdapterViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_news_topic
    }

    inner class NewsTopicAdapterViewHolder(mContext: Context, itemView: View, mItemClickListener: OnItemClickListener?, mLongItemClickListener: OnLongItemClickListener?)
        : BaseItemViewHolder<Topic>(mContext, itemView, mItemClickListener, mLongItemClickListener){
        override fun bind(data: Topic) {
            // Only the first imageUrl entry is shown, and the emptiness check keeps the [0] lookup
            // from failing.
            if(!data.imageUrl.isEmpty()){
                itemView.imgNewsTopic.setImageUrl(itemView.context, data.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
            }else{
                // Setting the default image here stops a recycled row from keeping a previous
                // topic's picture.
                itemView.imgNewsTopic.setImageResource(itemView.context, R.drawable.ic_default_headline_home)
            }
            itemView.tvNewsTopic.text = data.name

            // This is set again on every bind, so the lambda captures the Topic this row currently
            // shows.
            itemView.onClick {
                onClickListener.invoke(data)
            }
        }

    }
}
