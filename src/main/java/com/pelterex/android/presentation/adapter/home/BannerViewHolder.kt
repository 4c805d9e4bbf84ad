/*
 * Binds a home-feed row to a single banner image, driven by the row's request state. The image is
 * hidden first and stays hidden while loading, on every state other than success, and on success
 * with no banners. On success with at least one banner, it loads that banner's first image URL,
 * and a tap opens the banner's link in a web browser.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.pelterex.android.R
import com.pelterex.android.domain.banner.model.Banner
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.util.constant.RequestState
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.openUrlInWebBrowser
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible

/**
 * The context is forced non-null with !!, so constructing this holder with a null context throws a
 * NullPointerException.
 */
class BannerViewHolder(
    context: Context?, itemView: View,
    itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
    longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
) : BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {

    override fun bind(data: HomeContent) {
        with(itemView) {
            @Suppress("UNCHECKED_CAST")
            val banners = data.data as MutableList<Banner>
            val imgBanner = findViewById<AppCompatImageView>(R.id.imgBanner)
            // Resetting to hidden on every bind means a recycled view that showed a banner earlier
            // stays hidden unless this bind reaches visible().
            imgBanner.gone()
            if (data.requestState == RequestState.LOADING) {
                imgBanner.gone()
            } else if (data.requestState == RequestState.SUCCESS) {
                if (!banners.isEmpty()) {
                    // Only the first banner and its first image URL are used, so the banner's
                    // imageUrl list must have at least one entry.
                    imgBanner.setImageUrl(context, banners[0].imageUrl[0])
                    imgBanner.onClick {
                        openUrlInWebBrowser(context, banners[0].url)
                    }
                    imgBanner.visible()
                }
            }
        }

    }

}
