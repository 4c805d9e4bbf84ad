/*
 * Shows search results for either news or galleries, picked by a filter type from the fragment
 * arguments, and loads more pages as the list scrolls. initIntent reads the arguments written by
 * newInstance. It sets type and sets only the request object that matches it, and each later load
 * branches on type the same way. initialLoadResultSearch fetches the first page and moves the
 * multi-state view between loading, empty, error and content. onLoadMore and afterLoadResultFilter
 * fetch later pages and report their progress through the adapter's load-more footer. Gallery
 * results are turned into News items, so one adapter lists both kinds.
 */
package com.pelterex.android.presentation.search

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.pelterex.android.R
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.search.model.Meta
import com.pelterex.android.presentation.adapter.EndlessResultFilterAdapter
import com.pelterex.android.presentation.gallery.GalleryDetailActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.util.emptyString
import com.pelterex.android.util.constant.FilterType.GALLERY_FILTER
import com.pelterex.android.util.constant.FilterType.GALLERY_FILTER_WITH_TAG
import com.pelterex.android.util.constant.FilterType.NEWS_FILTER
import com.pelterex.android.util.constant.FilterType.NEWS_FILTER_WITH_TAG
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.extentions.GalleryType
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.px
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.setTextSpan
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import kotlinx.android.synthetic.main.fragment_search_result.*
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Implements the adapter's load-more listener, so scroll-triggered page requests and footer retry
 * taps come back to this fragment.
 */
class SearchResultFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    /**
     * Set in initIntent only for the gallery filter types; reading it for a news type throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestGallery: SearchGalleryRequest
    /**
     * Set in initIntent only for non-gallery types; the same uninitialized-access rule applies.
     */
    private lateinit var requestNews: SearchNewsRequest
    /**
     * The click callback reads type at click time. For gallery types it rebuilds a Gallery from
     * the News fields that showListGallery filled and opens the photo gallery detail screen;
     * otherwise it opens news detail with the item itself.
     */
    private val filterResultAdapter: EndlessResultFilterAdapter by lazy {
        EndlessResultFilterAdapter(context) {
            if (type == GALLERY_FILTER.type || type == GALLERY_FILTER_WITH_TAG.type) {
                GalleryDetailActivity.start(context!!,
                    Gallery(
                        it.view,
                        title = it.newsTitle,
                        id = it.newsId,
                        tags = it.tags,
                        language = it.language
                    )
                    , GalleryType.PHOTO_TYPE.type)
            } else NewsDetailActivity.start(requireContext(), it)
        }
    }
    /**
     * Stays NEWS_FILTER when the arguments are null or carry no filter type, so the news path is
     * the fallback.
     */
    private var type: Int = NEWS_FILTER.type
    /**
     * Shown in the header only for the two WITH_TAG filter types, as chosen in showMetaData.
     */
    private var tagsName: String = emptyString()
    /**
     * Replaced with the first page's list on each successful initial gallery load; later pages do
     * not update it.
     */
    private var galleries = listOf<Gallery>()

    private val searchViewModel: SearchViewModel by viewModel()

    override val layoutResource: Int = R.layout.fragment_search_result

    /**
     * Arguments must come from the newInstance overload whose request matches the type. The !!
     * calls throw when the expected parcelable key is absent.
     */
    override fun initIntent() {
        arguments?.let {
            type = it.getInt(BundleKeys.KEY_FILTER_TYPE, NEWS_FILTER.type)
            when (type) {
                GALLERY_FILTER.type, GALLERY_FILTER_WITH_TAG.type -> {
                    // A gallery type passed through the news overload fails here, because the
                    // bundle then holds only KEY_SEARCH_NEWS.
                    requestGallery = it.getParcelable<SearchGalleryRequest>(BundleKeys.KEY_SEARCH_GALLERY)!!
                }
                else -> {
                    requestNews = it.getParcelable<SearchNewsRequest>(BundleKeys.KEY_SEARCH_NEWS)!!
                }
            }
            tagsName = it.getString(BundleKeys.KEY_TAG_NAME, emptyString())
        }
    }

    override fun initAction() {
    }

    override fun initLib() {
    }

    override fun initUI() {
        rvSearchResult.apply {
            // Tells RecyclerView that adapter changes do not resize the list itself, which lets it
            // skip a layout pass.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this.context)
            // Only the bottom margin is non-zero, so items are separated by a gap below each one.
            addItemDecoration(CustomItemDecoration(
                RecyclerView.VERTICAL,
                leftMargin = 0.px,
                topMargin = 0.px,
                rightMargin = 0.px,
                bottomMargin = 16.px,
                eachItemMargin = 0.px)
            )
            // Keeps up to five off-screen item views before they go back to the recycled pool.
            setItemViewCacheSize(5)
            adapter = filterResultAdapter
        }
        // Scroll tracking is attached to the same RecyclerView that shows the adapter; the
        // listener registered next receives its page requests.
        filterResultAdapter.setEndlessScroll(rvSearchResult)
        filterResultAdapter.setOnLoadMoreListener(this)
    }

    override fun initProcess() {
        // Starts the first page load once the fragment's setup steps have run.
        initialLoadResultSearch()
    }

    /**
     * A null skip is ignored. Otherwise skip becomes the offset on the active request, which is
     * changed in place, so a later retry reuses the same offset. limit and totalItemsCount are not
     * used. For example, skip 20 sets offset 20 before the fetch.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        skip?.let {
            if (type == GALLERY_FILTER.type || type == GALLERY_FILTER_WITH_TAG.type) requestGallery.offset =
                it
            else requestNews.offset = it
            afterLoadResultFilter()
        }
    }

    /**
     * Each call observes a new LiveData from the view model, tied to this fragment's lifecycle.
     * States go to the adapter footer rather than the full-screen state view, so items already
     * loaded stay visible, and Empty ends paging through finishLoadMore.
     */
    private fun afterLoadResultFilter() {
        if (type == GALLERY_FILTER.type || type == GALLERY_FILTER_WITH_TAG.type) {
            searchViewModel.searchGallery(requestGallery).observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> filterResultAdapter.showLoadMoreLoading()
                    is Result.Empty -> filterResultAdapter.finishLoadMore()
                    is Result.Failure -> filterResultAdapter.showLoadMoreError()
                    is Result.Success -> {
                        filterResultAdapter.hideLoadMoreLoading()
                        // Success data is a map whose keys are Meta and whose values are lists;
                        // only the first value is used, and the meta for later pages is ignored.
                        showListGallery(result.data.values.toMutableList()[0])
                    }
                }
            })
        } else {
            searchViewModel.searchNews(requestNews).observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> filterResultAdapter.showLoadMoreLoading()
                    is Result.Empty -> filterResultAdapter.finishLoadMore()
                    is Result.Failure -> filterResultAdapter.showLoadMoreError()
                    is Result.Success -> {
                        filterResultAdapter.hideLoadMoreLoading()
                        showListNews(result.data.values.toMutableList()[0])
                    }
                }
            })
        }
    }

    /**
     * Refetches with the offset already stored by the last onLoadMore, because both skip and limit
     * are ignored here.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        afterLoadResultFilter()
    }

    /**
     * Resets endless-scroll state before fetching, so paging restarts from the first page. The
     * same method is the no-internet retry action, which makes retry repeat the whole initial
     * load.
     */
    fun initialLoadResultSearch() {
        filterResultAdapter.resetEndlessScroll()
        if (type == GALLERY_FILTER.type || type == GALLERY_FILTER_WITH_TAG.type) {
            searchViewModel.searchGallery(requestGallery).observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> msvFilterResult.showLoadingStatePelteRex()
                    is Result.Empty -> msvFilterResult.showEmptyStatePelteRex(
                        message = getString(R.string.message_empty_result_search),
                        icon = resources.getDrawable(R.drawable.ic_error_no_result),
                        title = getString(R.string.title_empty_search)
                    )
                    is Result.Failure -> msvFilterResult.showErrorStatePelteRex(
                        result.throwable,
                        actionOnNoInternet = { initialLoadResultSearch() })
                    is Result.Success -> {
                        // Keeps the first-page gallery list separately from what the adapter
                        // shows.
                        galleries = result.data.values.toMutableList()[0]
                        msvFilterResult.showDefaultStatePelteRex()
                        // The first map key supplies the total count and search title for the
                        // header.
                        showMetaData(result.data.keys.toList()[0])
                        showListGallery(result.data.values.toMutableList()[0])
                    }
                }
            })
        } else {
            searchViewModel.searchNews(requestNews).observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> msvFilterResult.showLoadingStatePelteRex()
                    is Result.Empty -> msvFilterResult.showEmptyStatePelteRex(
                        message = getString(R.string.message_empty_result_search),
                        icon = resources.getDrawable(R.drawable.ic_error_no_result),
                        title = getString(R.string.title_empty_search)
                    )
                    is Result.Failure -> msvFilterResult.showErrorStatePelteRex(
                        result.throwable,
                        actionOnNoInternet = { initialLoadResultSearch() })
                    is Result.Success -> {
                        msvFilterResult.showDefaultStatePelteRex()
                        showMetaData(result.data.keys.toList()[0])
                        showListNews(result.data.values.toMutableList()[0])
                    }
                }
            })
        }
    }

    /**
     * Maps each Gallery to a News item that carries its single image URL in a one-element list.
     * For example, a gallery with imageUrl u and totalViews 12 becomes News(imageUrl=[u],
     * view=12). The click handler reverses this mapping.
     */
    fun showListGallery(list: List<Gallery>) {
        filterResultAdapter.addOrUpdate(list.map {
            val photosString = arrayListOf<String>()
            photosString.add(it.imageUrl)
            News(
                newsId = it.id,
                newsTitle = it.title,
                imageUrl = photosString,
                view = it.totalViews,
                language = it.language,
                tags = it.tags
            )
        })
    }

    fun showMetaData(meta: Meta) {
        // Tag filters show the selected tag name, other searches the title from the response
        val tagsName =
            if (type == GALLERY_FILTER_WITH_TAG.type || type == NEWS_FILTER_WITH_TAG.type) this.tagsName
            else meta.searchTitle
        // The total count is styled with the accent colour and medium font and followed by the
        // result label. When the chosen name is non-empty, the name is appended between the
        // quotation mark strings. For example, total 42 and name Food give the styled 42, the
        // label, then Food in quotes.
        tvSearchResult.text =
            when (tagsName) {
                "" -> TextUtils.concat(
                    meta.total.toString()
                        .setTextSpan(context!!, R.color.colorBooger, R.font.worksans_medium),
                    " ${getString(R.string.label_search_result)}"
                )
                else -> TextUtils.concat(
                    meta.total.toString()
                        .setTextSpan(context!!, R.color.colorBooger, R.font.worksans_medium),
                    " ${getString(R.string.label_search_result)} ",
                    getString(R.string.label_quotation_mark_open),
                    tagsName.setTextSpan(context!!, R.color.colorBooger, R.font.worksans_medium),
                    getString(R.string.label_quotation_mark_close)
                )
            }
    }

    /**
     * Passes news items unchanged to the same adapter method that the gallery mapping uses.
     */
    fun showListNews(list: List<News>) {
        filterResultAdapter.addOrUpdate(list)
    }

    companion object {
        /**
         * Only this news overload gets a static method on the class for Java callers; the gallery
         * overload is reachable only through the companion.
         */
        @JvmStatic
        fun newInstance(
            request: SearchNewsRequest,
            type: Int,
            tagsName: String
        ) = SearchResultFragment().apply {
            // The type stored here decides which request key initIntent reads, so it must be a
            // non-gallery type for this overload.
            arguments = Bundle().apply {
                putParcelable(BundleKeys.KEY_SEARCH_NEWS, request)
                putInt(BundleKeys.KEY_FILTER_TYPE, type)
                putString(BundleKeys.KEY_TAG_NAME, tagsName)
            }
        }

        fun newInstance(
            request: SearchGalleryRequest,
            type: Int,
            tagsName: String
        ) = SearchResultFragment().apply {
            // Pairs with the gallery branch of initIntent, so type must be GALLERY_FILTER or
            // GALLERY_FILTER_WITH_TAG here.
            arguments = Bundle().apply {
                putParcelable(BundleKeys.KEY_SEARCH_GALLERY, request)
                putInt(BundleKeys.KEY_FILTER_TYPE, type)
                putString(BundleKeys.KEY_TAG_NAME, tagsName)
            }
        }
    }
}
