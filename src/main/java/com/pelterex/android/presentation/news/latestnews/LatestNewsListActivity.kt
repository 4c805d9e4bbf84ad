/*
 * Shows a paged list of news items of one of two content types, chosen by an intent extra, with
 * pull-to-refresh, endless scrolling and a search menu entry. The base activity's hooks read the
 * extra, build the toolbar and list, wire the refresh gesture, then start the first load.
 * initialLoadNews fetches the first page and drives the full-screen state view, while
 * afterLoadNews fetches later pages when the adapter reports the list end and drives only the
 * adapter's footer. Both paths append results through showNewsList into one shared adapter. Both
 * also disable the refresh gesture while a request is loading and enable it again once a final
 * result arrives.
 */
package com.pelterex.android.presentation.news.latestnews

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem

import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.adapter.NewsListAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.px
import com.pelterex.android.util.extentions.disabled
import com.pelterex.android.util.extentions.enabled
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result

import kotlinx.android.synthetic.main.activity_latest_news_list.*
import org.jetbrains.anko.startActivity
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Registers itself as the adapter's load-more listener, so the adapter decides when a later page
 * is requested and supplies its skip value.
 */
class LatestNewsListActivity : PelteRexBaseActivity(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    override val layoutResource: Int
        get() = R.layout.activity_latest_news_list

    /**
     * Offset used for the first page; nothing in this file changes it, so the first load and every
     * refresh request from 0.
     */
    private var offset = 0
    /**
     * Selects the toolbar title and which view-model call is used; set from the intent in
     * initIntent.
     */
    private var contentType: Int = HomeContentType.HUMANITY_NEWS.type
    /**
     * Page size for every request, including load-more, which passes this value instead of the
     * limit the adapter reports.
     */
    private var limit = 10

    override fun initIntent() {
        // A missing extra keeps the humanity-news type.
        contentType = intent.getIntExtra(EXTRA_KEY_CONTENT_TYPE, HomeContentType.HUMANITY_NEWS.type)
    }

    /**
     * Resolved lazily through Koin and scoped to this activity.
     */
    private val newsViewModel by viewModel<NewsViewModel>()

    //region ==================== User Interface =============================================
    override fun initUI() {
        // Any content type other than the two known ones still gets the news label.
        setupToolbar(toolbar,
            when (contentType) {
                HomeContentType.HUMANITY_NEWS.type -> getString(R.string.label_news)
                HomeContentType.HUMANITARIAN.type -> getString(R.string.label_partnership)
                else -> getString(R.string.label_news)
            }
            , true)

        with(rvNewsList) {
            setHasFixedSize(true)
            // Keeps up to five off-screen item views that can be reused without rebinding.
            setItemViewCacheSize(5)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(CustomItemDecoration(RecyclerView.VERTICAL, 0.px, 8.px, 0.px, 24.px, 0.px))

            // First access here creates the lazy adapter declared near the end of the class.
            adapter = newsListAdapter
        }

        srlNewsList.isNestedScrollingEnabled = false

        // Endless scroll is attached to the same RecyclerView the adapter was just set on, and the
        // listener set next receives the skip used as offset for each later page.
        newsListAdapter.setEndlessScroll(rvNewsList)
        newsListAdapter.setOnLoadMoreListener(this)
    }
    //endregion

    override fun initLib() {

    }

    //region ==================== Set Interaction ============================================
    override fun initAction() {
        srlNewsList.setOnRefreshListener {
            // The refresh spinner is dismissed at once, since the state view shows its own loading
            // state during the reload.
            srlNewsList.hideLoading()

            // Clearing first makes the reloaded first page replace the old items instead of being
            // appended after them. Endless scroll is attached again so paging restarts.
            newsListAdapter.clear()
            newsListAdapter.setEndlessScroll(rvNewsList)

            initialLoadNews()
        }
    }
    //endregion

    override fun initProcess() {
        initialLoadNews()
    }

    private fun initialLoadNews() {
        // Resets the endless-scroll state so an earlier finishLoadMore no longer stops new pages.
        // Only the two known content types start a request; any other value leaves the screen
        // unchanged.
        newsListAdapter.resetEndlessScroll()
        if (contentType == HomeContentType.HUMANITY_NEWS.type) {
            // Each call observes a fresh LiveData for Pagination(limit, offset), limit first; with
            // the defaults this asks for 10 items from offset 0.
            newsViewModel.getHumanityNewsLoadMore(Pagination(limit, offset)).observe(this,
                object : Observer<Result<List<News>>> {
                    override fun onChanged(result: Result<List<News>>?) {
                        // Loading disables the swipe gesture so no refresh can start while this
                        // request runs; every other outcome enables it again.
                        if (result is Result.Loading) {
                            srlNewsList.disabled()
                            msvNewsList.showLoadingStatePelteRex()
                        } else {
                            if (result is Result.Empty) {
                                srlNewsList.enabled()
                                val errorTitle = getString(R.string.error_empty_news)
                                val errorMessage = getString(R.string.error_empty_news_message)
                                val emptyDrawable = resources.getDrawable(R.drawable.ic_empty_news)
                                msvNewsList.showEmptyStatePelteRex(errorMessage, emptyDrawable, errorTitle)
                            } else if (result is Result.Failure) {
                                srlNewsList.enabled()
                                // The retry action reruns the whole first-page load, which resets
                                // endless scroll again.
                                msvNewsList.showErrorStatePelteRex(result.throwable) {
                                    initialLoadNews()
                                }
                            } else if (result is Result.Success) {
                                srlNewsList.enabled()
                                // A success carrying a null or empty list is shown the same way as
                                // Result.Empty.
                                if (result.data.isNullOrEmpty()) {
                                    val errorTitle = getString(R.string.error_empty_news)
                                    val errorMessage = getString(R.string.error_empty_news_message)
                                    val emptyDrawable = resources.getDrawable(R.drawable.ic_empty_news)
                                    msvNewsList.showEmptyStatePelteRex(errorMessage, emptyDrawable, errorTitle)
                                } else {
                                    msvNewsList.showDefaultStatePelteRex()
                                    // The elvis fallback is not reached here because the check
                                    // above already routed a null list to the empty state.
                                    showNewsList(result.data ?: listOf())
                                }
                            }
                        }
                    }
                })
        } else if (contentType == HomeContentType.HUMANITARIAN.type) {
            // Same state handling as the humanity branch, but requesting humanitarian items.
            newsViewModel.getHumanitarianNewsLoadMore(Pagination(limit, offset)).observe(this,
                object : Observer<Result<List<News>>> {
                    override fun onChanged(result: Result<List<News>>?) {
                        if (result is Result.Loading) {
                            srlNewsList.disabled()
                            msvNewsList.showLoadingStatePelteRex()
                        } else {
                            if (result is Result.Empty) {
                                srlNewsList.enabled()
                                val errorTitle = getString(R.string.error_empty_news)
                                val errorMessage = getString(R.string.error_empty_news_message)
                                val emptyDrawable = resources.getDrawable(R.drawable.ic_empty_news)
                                msvNewsList.showEmptyStatePelteRex(errorMessage, emptyDrawable, errorTitle)
                            } else if (result is Result.Failure) {
                                srlNewsList.enabled()
                                msvNewsList.showErrorStatePelteRex(result.throwable) {
                                    initialLoadNews()
                                }
                            } else if (result is Result.Success) {
                                srlNewsList.enabled()
                                if (result.data.isNullOrEmpty()) {
                                    val errorTitle = getString(R.string.error_empty_news)
                                    val errorMessage = getString(R.string.error_empty_news_message)
                                    val emptyDrawable = resources.getDrawable(R.drawable.ic_empty_news)
                                    msvNewsList.showEmptyStatePelteRex(errorMessage, emptyDrawable, errorTitle)
                                } else {
                                    msvNewsList.showDefaultStatePelteRex()
                                    showNewsList(result.data ?: listOf())
                                }
                            }
                        }
                    }
                })
        }
    }

    //region ==================== Action Content =============================================
    private fun showNewsList(datas: List<News>) {
        // Both the first page and every later page reach the adapter through this single call.
        newsListAdapter.addOrUpdate(datas)
    }

    /**
     * Called by the adapter when the list end is reached. A null skip requests nothing, and the
     * adapter's limit is ignored in favour of this activity's page size; if the adapter passes
     * skip 10, the request is Pagination(10, 10).
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        skip?.let {
            afterLoadNews(skip, this@LatestNewsListActivity.limit)
        }
    }

    /**
     * The footer's retry repeats the page request with the skip the adapter supplies.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        skip?.let {
            afterLoadNews(skip, this@LatestNewsListActivity.limit)
        }
    }

    /**
     * Unlike the first-page load, outcomes here only change the adapter's footer and never the
     * full-screen state view, so items already shown stay visible when a page fails.
     */
    private fun afterLoadNews(newOffset: Int, newLimit: Int) {
        if (contentType == HomeContentType.HUMANITY_NEWS.type) {
            newsViewModel.getHumanityNewsLoadMore(Pagination(newLimit, newOffset)).observe(this,
                object : Observer<Result<List<News>>> {
                    override fun onChanged(result: Result<List<News>>?) {
                        if (result is Result.Loading) {
                            srlNewsList.disabled()
                            // The footer spinner shows while the page loads.
                            newsListAdapter.showLoadMoreLoading()
                        } else {
                            if (result is Result.Empty) {
                                srlNewsList.enabled()
                                // Empty stops further load-more calls.
                                newsListAdapter.finishLoadMore()
                            } else if (result is Result.Failure) {
                                srlNewsList.enabled()
                                // Failure leaves paging open and shows the footer error; its retry
                                // arrives through onLoadMoreRetryButtonClicked.
                                newsListAdapter.showLoadMoreError()
                            } else if (result is Result.Success) {
                                srlNewsList.enabled()
                                // A non-empty page hides the footer spinner so the next scroll to
                                // the end can request another page.
                                if (result.data.isEmpty()) newsListAdapter.finishLoadMore() else newsListAdapter.hideLoadMoreLoading()

                                // An empty page appends nothing and ends paging.
                                showNewsList(result.data ?: listOf())
                            }
                        }
                    }
                })
        } else if (contentType == HomeContentType.HUMANITARIAN.type) {
            // Humanitarian counterpart with identical footer handling.
            newsViewModel.getHumanitarianNewsLoadMore(Pagination(newLimit, newOffset)).observe(this,
                object : Observer<Result<List<News>>> {
                    override fun onChanged(result: Result<List<News>>?) {
                        if (result is Result.Loading) {
                            srlNewsList.disabled()
                            newsListAdapter.showLoadMoreLoading()
                        } else {
                            if (result is Result.Empty) {
                                srlNewsList.enabled()
                                newsListAdapter.finishLoadMore()
                            } else if (result is Result.Failure) {
                                srlNewsList.enabled()
                                newsListAdapter.showLoadMoreError()
                            } else if (result is Result.Success) {
                                srlNewsList.enabled()
                                if (result.data.isEmpty()) newsListAdapter.finishLoadMore() else newsListAdapter.hideLoadMoreLoading()

                                showNewsList(result.data ?: listOf())
                            }
                        }
                    }
                })
        }
    }
    //endregion

    private val newsListAdapter: NewsListAdapter by lazy {
        // Tapping an item opens the detail screen for that news item.
        NewsListAdapter(this, newsType = NewsType.NEWS_LIST, onClickListener = {
            NewsDetailActivity.start(this, news = it)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // The search menu is inflated before the base class handles the menu.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Any item other than search, including the toolbar's up arrow, goes back.
        when {
            item?.itemId == R.id.action_search -> {
                // Search opens with the news filter type.
                SearchContainerActivity.start(this, FilterType.NEWS_FILTER.type)
            }
            else -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Key shared by start and initIntent; both must use it for the content type to arrive.
         */
        private const val EXTRA_KEY_CONTENT_TYPE = "key_content_type"

        /**
         * Launches this screen with the given content type placed in the intent as an extra.
         */
        fun start(context: Context, contentType: Int) {
            context.startActivity<LatestNewsListActivity>(
                EXTRA_KEY_CONTENT_TYPE to contentType
            )
        }
    }
}
