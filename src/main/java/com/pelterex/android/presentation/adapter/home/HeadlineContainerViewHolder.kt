/*
 * Renders the headline carousel at the top of the home list. Each bind attaches a new
 * fragment-backed pager adapter and, driven by the HomeContent's request state, shows a loading
 * view, an error view with a retry action, or the headlines with one indicator dot per page. When
 * there is nothing to show, the holder shrinks its own layout params to zero so the row takes no
 * space in the list, and it expands them again when loading restarts. The retry action sends the
 * content type back through onRetryClickListener.
 */
package com.pelterex.android.presentation.adapter.home

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.adapter.HeadlineAdapter
import com.pelterex.android.util.applyViewPagerCurrentPosition
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.RequestState
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.thisobeystudio.customviewpager.viewpager.CustomViewPager

class HeadlineContainerViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
        private val onRetryClickListener: (HomeContentType) -> Unit
): BaseItemViewHolder<HomeContent>(context!!, itemView, itemClickListener, longItemClickListener) {

    /**
     * Held once per holder and changed in place by showViewHolder and hideViewHolder. Reassigning
     * it to itemView makes the new size take effect.
     */
    val param = itemView.layoutParams as RecyclerView.LayoutParams

    override fun bind(data: HomeContent) {
        val parent = itemView
        // The cast needs the holder's context to be an AppCompatActivity, whose support fragment
        // manager hosts the headline pages.
        val headlineContainerAdapter = HeadlineAdapter((mContext as AppCompatActivity).supportFragmentManager)

        // Holds the dots created in this bind, in page order, so the page listener can restyle
        // them.
        val dotsHeadline = mutableListOf<ImageView>()

        parent.findViewById<CustomViewPager>(R.id.vpHeadlineNews).adapter = headlineContainerAdapter



        when(data.requestState) {
            RequestState.LOADING -> {
                // A recycled holder may have been collapsed by an earlier EMPTY or empty SUCCESS
                // bind, so its size is restored before the loading view shows.
                showViewHolder()

                parent.findViewById<MultiStateView>(R.id.msvHeadline).showLoadingState()

                headlineContainerAdapter.clear()
                parent.findViewById<CustomViewPager>(R.id.vpHeadlineNews).removeAllViews()
            }
            RequestState.FAILURE -> {
                parent.findViewById<MultiStateView>(R.id.msvHeadline).showErrorStatePelteRex(data.throwable,
                        actionOnNoInternet = {
                            onRetryClickListener(data.homeContentType)
                        })
            }
            RequestState.EMPTY -> hideViewHolder()
            RequestState.SUCCESS -> {
                val list = data.data as MutableList<News>

                if (list.isNullOrEmpty()) hideViewHolder()
                else {
                    parent.findViewById<MultiStateView>(R.id.msvHeadline).showDefaultState()

                    // Clears the dots left from a previous bind before adding one dot per
                    // headline.
                    parent.findViewById<LinearLayout>(R.id.indicatorHeadline).removeAllViews()

                    if (list.isNotEmpty()) {
                        list.forEachIndexed { index, news ->
                            val dot = ImageView(parent.context)
                            // The first dot starts selected to match the page set by currentItem =
                            // 0 below. For example, three headlines give one selected and two
                            // unselected dots, each with 7 px of right padding.
                            if (index == 0)
                                dot.setImageDrawable(parent.resources.getDrawable(R.drawable.dot_selected_item))
                            else
                                dot.setImageDrawable(parent.resources.getDrawable(R.drawable.dot_unselected_item_white))
                            dot.setPadding(0, 0, 7, 0)
                            dotsHeadline.add(dot)
                            parent.findViewById<LinearLayout>(R.id.indicatorHeadline).addView(dot)
                        }

                        headlineContainerAdapter.add(list)

                        parent.findViewById<CustomViewPager>(R.id.vpHeadlineNews).currentItem = 0

                        parent.findViewById<CustomViewPager>(R.id.vpHeadlineNews)
                                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                                    override fun onPageScrollStateChanged(state: Int) {

                                    }

                                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                                    }

                                    // The listener captures this bind's dotsHeadline, so the
                                    // shared helper restyles exactly the dots built above whenever
                                    // a page is selected.
                                    override fun onPageSelected(position: Int) {
                                        parent.context.applyViewPagerCurrentPosition(position - 1, dotsHeadline, R.drawable.dot_unselected_item_white)
                                    }
                                })
                    }

                }

            }
        }
    }

    private fun showViewHolder() {
        param.apply {
            height = RecyclerView.LayoutParams.WRAP_CONTENT
            width = RecyclerView.LayoutParams.MATCH_PARENT
        }
        itemView.layoutParams = param
    }

    // Collapses the item so that no space is taken when there are no headlines
    private fun hideViewHolder() {
        // The row keeps its adapter position; only its size changes, and showViewHolder restores
        // it.
        param.apply {
            height = 0
            width = 0
        }
        itemView.layoutParams = param
    }
}
