/*
 * Shows a paged two-column grid of galleries for one gallery type and fetches more pages as the
 * user scrolls. The type arrives as an Int in the fragment arguments and is turned into a request
 * parameter in initIntent, so that must run before initUI or any load reads them.
 * initialLoadGallery requests the first page and drives the whole-screen state view (loading,
 * empty, error, content). afterLoadGallery requests later pages and changes only the adapter's
 * footer. Pull-to-refresh clears the adapter and starts the first-page load again.
 */
package com.pelterex.android.presentation.gallery

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.pelterex.android.R
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.presentation.adapter.EndlessGalleryAdapter
import com.pelterex.android.util.emptyString
import com.pelterex.android.util.extentions.GalleryType
import com.pelterex.android.util.extentions.disabled
import com.pelterex.android.util.extentions.enabled
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.extentions.toGalleryTypeParam
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.constant.BundleKeys
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_gallery_type.*
import org.koin.android.viewmodel.ext.android.viewModel

class GalleryTypeFragment : BaseFragment(),
    EndlessGalleryAdapter.OnGalleryItemClickListener,
    BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    private val galleryViewModel: GalleryViewModel by viewModel()

    override val layoutResource: Int = R.layout.fragment_gallery_type

    /**
     * Built on first access, so context is read then rather than during construction, when a
     * fragment's context is still null.
     */
    private val endlessGalleryAdapter by lazy {
        EndlessGalleryAdapter(
            context,
            onGalleryItemClickListener = this
        )
    }

    /**
     * These defaults are replaced in initIntent. limit is the page size; offset is never changed,
     * so the first-page load always starts at zero.
     */
    private var type = GalleryType.PHOTO_TYPE.type
    private var galleryType = emptyString()
    private var limit = 10
    private var offset = 0

    companion object {
        @JvmStatic
        fun newInstance(type: Int): GalleryTypeFragment {
            val fragment = GalleryTypeFragment()

            val bundle = Bundle()
            bundle.putInt(BundleKeys.KEY_GALLERY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initIntent() {
        // The !! throws if the fragment was created without newInstance and so has no arguments.
        type = arguments!!.getInt(BundleKeys.KEY_GALLERY_TYPE)
        galleryType = type.toGalleryTypeParam()
    }

    override fun initUI() {
        endlessGalleryAdapter.galleryType = type
        rvPhotos.layoutManager = GridLayoutManager(context, 2)
        rvPhotos.adapter = endlessGalleryAdapter
        endlessGalleryAdapter.setEndlessScroll(rvPhotos)
        endlessGalleryAdapter.setOnLoadMoreListener(this)
    }

    override fun initLib() {}

    override fun initAction() {
        endlessGalleryAdapter.setPhotoItemClickListener(this)
        // The swipe spinner is hidden at once because the state view shows its own loading. The
        // scroll listener is set again after clear so paging restarts from an empty list.
        srlGallery.setOnRefreshListener {
            srlGallery.hideLoading()
            endlessGalleryAdapter.clear()
            endlessGalleryAdapter.setEndlessScroll(rvPhotos)
            initialLoadGallery()
        }
    }

    override fun initProcess() {
        initialLoadGallery()
    }

    /**
     * Each call observes a new LiveData from the view model. A Result.Empty and a Success with a
     * null or empty list both show the same empty state. On failure, the error view's retry calls
     * this method again. The swipe refresh is disabled only while loading.
     */
    internal fun initialLoadGallery() {
        endlessGalleryAdapter.resetEndlessScroll()
        galleryViewModel.getGalleriesLoadMore(Pagination(limit, offset), galleryType)
            .observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> {
                        srlGallery.disabled()
                        msvGallery.showLoadingStatePelteRex()
                    }
                    is Result.Empty -> {
                        srlGallery.enabled()
                        msvGallery.showEmptyStatePelteRex(
                            getString(R.string.error_no_gallery),
                            resources.getDrawable(R.drawable.ic_empty_gallery),
                            getString(R.string.label_gallery_not_available)
                        )
                    }
                    is Result.Failure -> {
                        srlGallery.enabled()
                        msvGallery.showErrorStatePelteRex(result.throwable) {
                            initialLoadGallery()
                        }
                    }
                    is Result.Success -> {
                        srlGallery.enabled()
                        if (result.data.isNullOrEmpty()) msvGallery.showEmptyStatePelteRex(
                            getString(R.string.error_no_gallery),
                            resources.getDrawable(R.drawable.ic_empty_gallery),
                            getString(R.string.label_gallery_not_available)
                        )
                        else {
                            msvGallery.showDefaultStatePelteRex()
                            showGalleries(result.data)
                        }
                    }
                }
            })
    }

    internal fun showGalleries(galleries: List<Gallery>) {
        endlessGalleryAdapter.addOrUpdate(galleries)
    }

    override fun onGalleryItemClicked(data: Gallery) {
        GalleryDetailActivity.start(context!!,data,type)
    }

    /**
     * The adapter's skip becomes the request offset. Its limit argument is ignored in favour of
     * this.limit. For example, skip 10 gives Pagination(10, 10). A null skip requests nothing.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        skip?.let { skip ->
            afterLoadGallery(skip, this.limit)
        }
    }

    /**
     * Retries the failed page through the same path as onLoadMore, using the skip the adapter
     * passes back.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        skip?.let { skip ->
            afterLoadGallery(skip, this.limit)
        }
    }

    /**
     * Later pages report only through the adapter footer and never through the full-screen state
     * view. Empty ends load-more. Failure shows the footer error, whose retry comes back through
     * onLoadMoreRetryButtonClicked.
     */
    private fun afterLoadGallery(offset: Int, limit: Int) {
        galleryViewModel.getGalleriesLoadMore(Pagination(limit, offset),galleryType)
            .observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> {
                        srlGallery.disabled()
                        endlessGalleryAdapter.showLoadMoreLoading()
                    }
                    is Result.Empty -> {
                        srlGallery.enabled()
                        endlessGalleryAdapter.finishLoadMore()
                    }
                    is Result.Failure -> {
                        srlGallery.enabled()
                        endlessGalleryAdapter.showLoadMoreError()
                    }
                    is Result.Success -> {
                        srlGallery.enabled()
                        endlessGalleryAdapter.hideLoadMoreLoading()
                        // Unlike the first page, the list is passed to the adapter without
                        // checking whether it is empty.
                        showGalleries(result.data)
                    }
                }
            })
    }
}
