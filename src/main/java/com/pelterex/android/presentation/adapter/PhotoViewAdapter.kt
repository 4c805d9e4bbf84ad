/*
 * Fills the pages of a pager with Photo items: each page gets a title, a description converted by
 * toReadableHtml, a formatted date, the image and a three-column grid of tags. The constructor's
 * type picks one of two layouts. The photo type adds the photographer to the date line and loads
 * with fit-center. Any other type shows only the date, hides the description and loads with
 * resize. A pinch listener on each page multiplies its scale steps and hides the captions while
 * the total is above 1. All pages share one tags list, and tapping a tag opens a search filtered
 * by that tag.
 */
package com.pelterex.android.presentation.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.pelterex.android.R
import com.pelterex.android.domain.gallery.model.Photo
import com.pelterex.android.domain.gallery.model.Tag
import com.pelterex.android.presentation.reuseableviews.SimplePagerAdapter
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.toReadableHtml
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.GalleryType
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrlFitCenter
import com.pelterex.android.util.extentions.setImageUrlWithResize
import com.pelterex.android.util.extentions.px
import com.zenbevex.nucleo.utils.formatDate
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import kotlinx.android.synthetic.main.item_photo_detail.view.*

import java.util.Locale

class PhotoViewAdapter(
    val context: Context,
    val data: MutableList<Photo> = ArrayList(),
    val tags: List<Tag> = ArrayList(),
    val type: Int = GalleryType.PHOTO_TYPE.type
) : SimplePagerAdapter<Photo>(context, data) {

    /**
     * Belongs to the adapter, so every page it binds shares one value.
     */
    private var isHidden = false
    /**
     * Called once per page with that page's Photo and sets every view in item_photo_detail from it
     * and from the adapter's tags.
     */
    override fun bind(view: View, data: Photo) {
        // Each page keeps its own zoom, so a pinch on one photo does not count towards another.
        var cumulativeScaleFactor = 1f
        view.imgPhotoDetail.setOnClickListener {
            isHidden = !isHidden
        }
        view.tvTitle.text = data.title
        view.tvDescription.text = data.description.toReadableHtml()
        // Hide the captions while the photo is zoomed in
        view.imgPhotoDetail.setOnScaleChangeListener { scaleFactor, focusX, focusY ->
            cumulativeScaleFactor *= scaleFactor
            // The factors multiply, so pinching by 2.0 and then by 0.5 gives 1.0 and the captions
            // show again, while 2.0 followed by 0.8 gives 1.6 and they stay hidden.
            if (cumulativeScaleFactor <= 1f) {
                view.tvTitle.visible()
                view.tvDate.visible()
                view.tvDescription.visible()
            } else {
                view.tvTitle.gone()
                view.tvDate.gone()
                view.tvDescription.gone()
            }
        }
        // Comparing with GalleryType.PHOTO_TYPE chooses the date text, whether the description is
        // kept and which image loader runs.
        if (type == GalleryType.PHOTO_TYPE.type) {
            // The date is reformatted from the source pattern to the target pattern in the default
            // locale. An empty photographer falls back to the label_annonym string.
            view.tvDate.text = "${data.createdAt.formatDate(
                view.context.getString(R.string.source_pelterex_date_format),
                Locale.getDefault(),
                view.context.getString(R.string.target_pelterex_date_format)
            )} | ${view.context.getString(R.string.label_photographer)}: ${if (data.photographer == "") view.context.getString(
                R.string.label_annonym
            ) else data.photographer}"

            // An empty URL shows the local drawable without a network load. The same drawable also
            // serves as the placeholder and error image for the remote load.
            if (data.photoUrl.isEmpty())
                view.imgPhotoDetail.setImageResource(view.context, R.drawable.ic_default_headline_home)
            else view.imgPhotoDetail.setImageUrlFitCenter(
                view.context,
                data.photoUrl,
                R.drawable.ic_default_headline_home,
                R.drawable.ic_default_headline_home
            )
        } else {
            view.tvDate.text = "${data.createdAt.formatDate(
                view.context.getString(R.string.source_pelterex_date_format),
                Locale.getDefault(),
                view.context.getString(R.string.target_pelterex_date_format)
            )}"
            view.tvDescription.gone()
            if (data.photoUrl.isEmpty())
                view.imgPhotoDetail.setImageResource(view.context, R.drawable.ic_default_headline_home)
            else view.imgPhotoDetail.setImageUrlWithResize(
                view.context,
                data.photoUrl,
                R.drawable.ic_default_headline_home,
                R.drawable.ic_default_headline_home
            )
        }

        // This only hides the label and the grid. The adapter below is still built and attached
        // even when there are no tags.
        if (tags.isEmpty()) {
            view.tvTagLabel.gone()
            view.rvTags.gone()
        }

        // Each bind builds a new adapter over the shared tags. A tap passes the gallery tag filter
        // and the tapped Tag to the search screen.
        val adapter = SearchNewsCategoryAdapter(view.context, tags) {
            SearchContainerActivity.start(view.context, FilterType.GALLERY_FILTER_WITH_TAG.type, it)
        }
        view.rvTags.run {
            // Three columns laid out vertically; with nested scrolling off, the grid does not
            // scroll on its own inside the page.
            layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(CustomItemDecoration(leftMargin = 8.px, topMargin = 8.px, rightMargin = 8.px, bottomMargin = 8.px))
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            this@run.adapter = adapter
        }
    }

    /**
     * Supplies item_photo_detail as the layout for each page.
     */
    override fun getLayoutRes(): Int {
        return R.layout.item_photo_detail
    }
}
