/*
 * Shows news categories in a RecyclerView list that can also hold a load-more row. getItemViewType
 * picks CONTENT for a non-null entry in datas and LOAD_MORE for a null one. getItemResourceLayout
 * maps that type to a layout, which getView inflates for onCreateViewHolder to wrap in the
 * matching holder. Category holders fill in the name, the news count and an image, and pass the
 * bound category to onClickListener when tapped.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.pelterex.android.R
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.loadmore.BaseEndlessItemViewHolder
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import kotlinx.android.synthetic.main.item_news_category.view.*

class NewsCategoryAdapter (context: Context,
                           data: MutableList<NewsCategory> = mutableListOf(),
                           val onClickListener: (data: NewsCategory) -> Unit
) : BaseEndlessRecyclerAdapter<NewsCategory, BaseEndlessItemViewHolder<NewsCategory>>(context, data){

    override fun onCreateViewHolder(parent : ViewGroup, viewType: Int): BaseEndlessItemViewHolder<NewsCategory> {
        // Any type other than CONTENT gets a LoadMoreViewHolder, which also receives the base
        // adapter's loading flag, the load-more listener and the skip and limit paging values.
        return if (viewType == CONTENT) {
            NewsCategoryAdapterViewHolder(mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener)
        } else {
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

   override fun getItemResourceLayout(viewType: Int): Int {
        return  if(viewType == CONTENT)
            R.layout.item_news_category
        else
            R.layout.item_load_more
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry is what marks the load-more row, so a null placed in datas is rendered with
        // item_load_more instead of being bound as a category.
        return if(datas[position] != null)
            CONTENT
        else
            LOAD_MORE
    }

    inner class NewsCategoryAdapterViewHolder(context: Context,
                                              itemView: View,
                                              clickListener: OnItemClickListener?,
                                              longClickListener : OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<NewsCategory>(context,itemView,clickListener,longClickListener){
        override fun bind(data: NewsCategory?) {
            data?.let {
                itemView.tvNewsCategory.text = it.categoryName
                // label_total_news is used as a format pattern whose placeholder takes totalNews.
                itemView.tvTotalNews.text = String.format(mContext.getString(R.string.label_total_news),it.totalNews)
                // Only the first image URL is shown. With no images, the default drawable is set
                // instead, so a recycled view does not keep the previous category's picture.
                if(it.image.isNotEmpty()){
                    itemView.imgNewsCategory.setImageUrl(itemView.context,it.image[0],R.drawable.ic_default_headline_home)
                }else{
                    itemView.imgNewsCategory.setImageResource(itemView.context, R.drawable.ic_default_headline_home)
                }

                // the clicked view is ignored; the bound category is passed on
                itemView.onClick { _ ->
                    onClickListener(it)
                }
            }
        }
    }
}
