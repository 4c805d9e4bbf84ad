/*
 * Shows a swipeable pager of photos for one gallery, with previous and next buttons, a page
 * counter and a share action. Input comes either from a deep link carrying a gallery id and a type
 * string, or from start(), which passes a Gallery, a type int and optionally a ready photo list.
 * Article galleries show the passed photos directly in initUI; other cases ask GalleryViewModel
 * for the photos in initProcess and render them when the observed photoGallery result succeeds.
 * showPhotoGalleries is the shared rendering path: it fills the pager and counter and sets the
 * first photo and totalPhotos that the share menu reads.
 */
package com.pelterex.android.presentation.gallery

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem

import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.domain.gallery.model.Photo
import com.pelterex.android.presentation.adapter.PhotoViewAdapter
import com.pelterex.android.util.emptyString
import com.pelterex.android.util.extentions.GalleryType
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.extentions.toGalleryType
import com.pelterex.android.util.extentions.toGalleryTypeParam
import com.pelterex.android.util.constant.BundleKeys
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.airbnb.deeplinkdispatch.DeepLink

import java.util.Locale

import kotlinx.android.synthetic.main.activity_photo_detail.*

import org.jetbrains.anko.startActivity
import org.koin.android.viewmodel.ext.android.viewModel

class GalleryDetailActivity : PelteRexBaseActivity(), ViewPager.OnPageChangeListener {

    private val galleryViewModel by viewModel<GalleryViewModel>()
    override val layoutResource: Int = R.layout.activity_photo_detail
    private var currentPosition: Int = 0
    private var photoAdapter: PhotoViewAdapter? = null
    private var galleryId: String = emptyString()
    private var type: Int = GalleryType.PHOTO_TYPE.type
    private var totalPhotos : Int = 0

    private var gallery: Gallery? = null
    private var photos: List<Photo>? = null
    private var photo: Photo? = null

    override fun initLib() {
    }

    /**
     * A deep link supplies only an id and a type string, so gallery and photos stay null and
     * galleryId becomes the loading key; the normal route leaves galleryId empty, which
     * initProcess uses to tell the two apart. A missing type extra falls back to the photo type.
     */
    override fun initIntent() {
        if (intent.getBooleanExtra(DeepLink.IS_DEEP_LINK, false)) {
            val extras = intent.extras
            galleryId = extras?.getString("id") ?: ""
            type = extras?.getString("type")?.toGalleryType() ?: GalleryType.PHOTO_TYPE.type
        } else {
            // The Gallery is read under the literal key that start() writes it to.
            gallery = intent.getParcelableExtra("key_photo_type")
            type = intent.getIntExtra(BundleKeys.KEY_PHOTO_TYPE, GalleryType.PHOTO_TYPE.type)
            photos = intent.getParcelableArrayListExtra<Photo>(BundleKeys.KEY_PHOTOS)
        }
    }

    override fun initUI() {
        setupToolbar(toolbar, "", true)
        // Before Lollipop the shadow view is hidden and the translucent background goes on the
        // container; from Lollipop on it goes on the toolbar itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            viewToolbarShadow?.gone()
            toolbarContainer.background = resources.getDrawable(R.color.colorBlack20)
        } else {
            toolbar.background = resources.getDrawable(R.color.colorBlack20)
        }
        toolbar.setNavigationIcon(R.drawable.ic_appbar_light_back)

        // Article galleries are shown from the photos passed in the intent, with no view model
        // request; initProcess skips them for the same reason.
        if (type == GalleryType.ARTICLE_TYPE.type) {
            photos?.let { showPhotoGalleries(it) }
        }
    }

    override fun initAction() {
        imgPrevious.onClick { getPreviousPage() }

        imgNext.onClick { getNextPage() }

    }

    override fun initProcess() {
        initObserver()

        // A non-empty galleryId means a deep link, which loads by that id whatever the type;
        // otherwise non-article galleries load by the passed Gallery's id. With neither an id nor
        // a Gallery, nothing is requested.
        if (galleryId.isNotEmpty()) {
            galleryViewModel.getPhotoGalleries(galleryId, Pagination(5,0))
        } else if (type != GalleryType.ARTICLE_TYPE.type) {
            gallery?.let { gallery -> galleryViewModel.getPhotoGalleries(gallery.id, Pagination(5, 0)) }
        }
    }

    private fun initObserver() {
        // Each Result state drives the multi-state view; only Success stores the photos and
        // renders them.
        galleryViewModel.photoGallery.observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> msvGalleryDetail.showLoadingStatePelteRex()
                is Result.Empty -> msvGalleryDetail.showEmptyStatePelteRex(
                        getString(R.string.error_no_gallery),
                        resources.getDrawable(R.drawable.ic_empty_gallery)
                )
                is Result.Failure -> msvGalleryDetail.showErrorStatePelteRex(result.throwable) {
                    // Retry prefers the passed Gallery's id and falls back to the deep-link id, so
                    // it repeats whichever request initProcess made.
                    galleryViewModel.getPhotoGalleries(gallery?.id ?: galleryId, Pagination(5, 0))
                }
                is Result.Success -> {
                    photos = result.data
                    msvGalleryDetail.showDefaultStatePelteRex()
                    showPhotoGalleries(result.data)
                }
            }
        })
    }

    fun showPhotoGalleries(datas: List<Photo>) {
        // The share action builds its link from this first photo; an empty list leaves it null.
        photo = datas.firstOrNull()
        initPhotoViewPager(datas)
        // The counter is made visible only for more than one photo.
        if(datas.size > 1){
            pageIndicatorContainer.visible()
            setIndicatorPage(currentPosition)
        }
        // totalPhotos and the menu refresh let onPrepareOptionsMenu hide the share item when the
        // list is empty.
        totalPhotos = datas.size
        invalidateOptionsMenu()
    }

    private fun initPhotoViewPager(datas: List<Photo>) {
        // A new adapter is built on each call, holding a copy of the photos plus the Gallery's
        // tags, or an empty tag list when there is no Gallery, as with deep links.
        this.photoAdapter = PhotoViewAdapter(this, datas.toMutableList(),
                this.gallery?.tags?.toMutableList() ?: mutableListOf(), type)
        vpPhotos.adapter = photoAdapter
        vpPhotos.addOnPageChangeListener(this)
    }

    private fun setIndicatorPage(currentPosition: Int) {
        // Shows a one-based page over the size of photos; for example position 2 with 5 photos
        // passes 3 and 5 to the format string.
        tvPageIndicator.text = String.format(getString(R.string.label_indicator_page), currentPosition + 1, photos?.size)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * The counter follows scrolling from the page at the left edge rather than waiting for
     * onPageSelected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        setIndicatorPage(position)
    }

    private fun getNextPage() {
        if (vpPhotos != null)
            // Steps one page forward with smooth scrolling; ViewPager keeps the index inside its
            // page range.
            vpPhotos.setCurrentItem(vpPhotos.currentItem + 1, true)
    }

    private fun getPreviousPage() {
        if (vpPhotos != null)
            vpPhotos.setCurrentItem(vpPhotos.currentItem - 1, true)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Cleared first, as this runs again each time the menu is prepared.
        menu?.clear()
        menuInflater.inflate(R.menu.menu_share, menu)
        // The share item appears only once at least one photo has been rendered.
        menu?.findItem(R.id.action_share)?.isVisible = totalPhotos != 0
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_share) {
            // The path is built from the first photo: its title lowercased with spaces turned into
            // hyphens, so "Red Sky" becomes "red-sky", then id and albumLangId as query values.
            // With no photo the path is null and shareNews does nothing.
            var generatedTitle = photo?.title?.toLowerCase(Locale.ROOT)?.replace(" ", "-")
            var albumId = photo?.id
            var albumLangId = photo?.albumLangId

            val sharePath = photo?.let {
                "${type.toGalleryTypeParam()}/$generatedTitle?id=$albumId&albumLangId=$albumLangId"
            }
            shareNews(sharePath)
        } else {
            // Every other item id closes the screen as the back button would.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareNews(data: String?) {
        // Wraps the path in the share message and opens a chooser for plain-text targets.
        data?.run {
            var urlShare = "https://news.example/galeri/$data"
            val shareBody = String.format(getString(R.string.label_share_news), urlShare)
            val sharingIntent = Intent()
            with(sharingIntent) {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, shareBody)
                // Inside with(sharingIntent) this type is the Intent's MIME type, not the
                // activity's gallery type field.
                type = "text/plain"
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.label_share_to)))
            }
        }
    }


    companion object {

        /**
         * Puts the Gallery, type and photo list into the intent extras; the Gallery key is the
         * literal string initIntent reads, and photos are shown directly only for article
         * galleries.
         */
        fun start(context: Context, gallery: Gallery? = null, type: Int, photos: List<Photo>? = null) {
            val intentParameters = mutableListOf<Pair<String, Any?>>()
            intentParameters.add(Pair("key_photo_type", gallery))
            intentParameters.add(Pair(BundleKeys.KEY_PHOTO_TYPE, type))
            intentParameters.add(Pair(BundleKeys.KEY_PHOTOS, photos))
            context.startActivity<GalleryDetailActivity>(*intentParameters.toTypedArray())
        }

    }
}
