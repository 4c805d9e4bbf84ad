/*
 * Extends InfinitePagerAdapter with a full-width news page: getLayoutRes names
 * item_latest_news_full and bind fills that view with a News item's category, formatted date,
 * title and headline image. A tap anywhere on the page hands that item to onClickListener.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.view.View

import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.reuseableviews.InfinitePagerAdapter
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.formatDate
import kotlinx.android.synthetic.main.item_latest_news_full.view.*

import java.util.Locale

class LatestNewsViewPagerAdapter(context: Context,
                                 data: MutableList<News> = mutableListOf(),
                                 val onClickListener: (News) -> Unit) : InfinitePagerAdapter<News>(context, data) {

    override fun bind(view: View, data: News) {
        with(view) {
            evNewsCategory.setText(data.category)
            // createdAt is parsed with the source pattern and rewritten with the target pattern in
            // the device's default locale, the same conversion both list holders use.
            tvDate.text = formatDate(data.createdAt, context.getString(R.string.source_pelterex_date_format),
                    Locale.getDefault(), context.getString(R.string.target_pelterex_date_format))
            tvNewsTitle.text = data.newsTitle
            // With no image URLs the default headline drawable is shown; otherwise only the first
            // URL is loaded.
            if (data.imageUrl.isEmpty()) {
                imgNews.setImageResource(context, R.drawable.ic_default_headline_home)
            } else {
                imgNews.setImageUrl(context, data.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
            }
            onClick { onClickListener(data) }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_latest_news_full
    }
}
