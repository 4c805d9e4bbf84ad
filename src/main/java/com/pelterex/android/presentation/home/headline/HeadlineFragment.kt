/*
 * Shows one news headline card. newInstance packs the news item and a story flag into the fragment
 * arguments, and initIntent reads them back. initUI then fills the image, title, date, category
 * and short description, and initAction opens the detail screen on tap. initUI and initAction only
 * act on the news read in initIntent, so it must run first; with no news they leave the layout as
 * inflated.
 */
package com.pelterex.android.presentation.home.headline

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.reuseableviews.EllipseView
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.constant.BundleKeys
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.formatDate
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import java.util.Locale

class HeadlineFragment : BaseFragment() {

    override val layoutResource = R.layout.item_headline

    private var news: News? = null

    /**
     * Read from the arguments. When true, the category label is hidden and a tap opens the detail
     * as a story instead of a news item.
     */
    private var isFromStory = false

    companion object {
        @JvmStatic
        fun newInstance(news: News, isFromStory : Boolean = false): HeadlineFragment {
            return HeadlineFragment().also {
                val bundle = Bundle()
                bundle.putParcelable(BundleKeys.KEY_NEWS, news)
                bundle.putBoolean(BundleKeys.KEY_STORY_HEADLINE, isFromStory)
                it.arguments = bundle
            }
        }
    }


    override fun initIntent() {
        news = arguments?.getParcelable(BundleKeys.KEY_NEWS)
        // The !! throws if the fragment has no arguments; newInstance always sets them, with the
        // flag defaulting to false.
        isFromStory = arguments!!.getBoolean(BundleKeys.KEY_STORY_HEADLINE,false)
    }

    override fun initUI() {

        news?.let {

            // Only the first image URL is loaded; with none, the banner keeps whatever the layout
            // shows.
            if (it.imageUrl.isNotEmpty()){
                view!!.findViewById<ImageView>(R.id.imgBanner).setImageUrl(requireContext(),it.imageUrl[0],
                    R.drawable.ic_default_headline_home,
                    R.drawable.ic_default_headline_home)
            }
            view!!.findViewById<TextView>(R.id.tvTitle).text = it.newsTitle
            // The date text is reformatted from the source pattern to the target pattern, both
            // taken from string resources, using the device's default locale.
            view!!.findViewById<TextView>(R.id.tvDate)
                .text = it.createdAt.formatDate(requireContext().getString(R.string.source_pelterex_date_format)
                ,Locale.getDefault(),context!!.getString(R.string.target_pelterex_date_format))
            view!!.findViewById<EllipseView>(R.id.tvCategory).setText(it.category)


            if(isFromStory){
                view!!.findViewById<EllipseView>(R.id.tvCategory).gone()
            }

            // An empty description hides the view rather than leaving a blank line in the card.
            if (it.shortDesc.isEmpty()){
                view!!.findViewById<TextView>(R.id.tvShortDesc).gone()
            }
            else{
                view!!.findViewById<TextView>(R.id.tvShortDesc).text = it.shortDesc
            }

        }
    }

    override fun initLib() {
    }

    override fun initAction() {
        view!!.findViewById<ConstraintLayout>(R.id.headlineContainer).onClick {
            news?.let {
                // Story headlines are converted with toStory, so the detail screen receives the
                // story form.
                if(isFromStory) NewsDetailActivity.start(requireContext(),it.toStory())
                else NewsDetailActivity.start(requireContext(),it)
            }
        }
    }

    override fun initProcess() {
    }


}
