/*
 * Shows a paginated list of news for one tag, which is read from the launching intent, and opens a
 * news item's detail screen when it is tapped. The first page and pull-to-refresh go through
 * loadSearchResult, which drives the whole-screen state view. Later pages arrive through the
 * adapter's load-more callbacks into afterLoadResultFilter, which only toggles the adapter's
 * footer states. Both paths read the shared requestNews, whose offset onLoadMore advances and
 * refresh resets, and both append into the same adapter. The swipe-refresh layout is disabled
 * while either request is loading.
 */
package com.pelterex.android.presentation.news.newsbytag

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.search.model.Meta
import com.pelterex.android.presentation.adapter.EndlessResultFilterAdapter
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.presentation.search.SearchViewModel
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.disabled
import com.pelterex.android.util.extentions.enabled
import com.pelterex.android.util.extentions.getPx
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.pelterex.android.util.setTextSpan
import com.zenbevex.nucleo.data.Result
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity

import kotlinx.android.synthetic.main.activity_news_by_tag.*

import org.jetbrains.anko.startActivity
import org.koin.android.viewmodel.ext.android.viewModel

class NewsByTagActivity : PelteRexBaseActivity(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    companion object {
        fun start(context: Context, tag: Long) {
            // The tag goes into the extras under KEY_NEWS_TAG, where initIntent reads it back.
            context.startActivity<NewsByTagActivity>(BundleKeys.KEY_NEWS_TAG to tag)
        }
    }

    /**
     * This is built in initIntent and rebuilt on refresh. initIntent must run before any search,
     * or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var requestNews: SearchNewsRequest
    private val searchViewModel : SearchViewModel by viewModel()
    /**
     * Stays 0 when the intent carries no KEY_NEWS_TAG extra, because 0 is the default passed to
     * getLongExtra.
     */
    private var tag: Long = 0

    /**
     * It is lazy, so the adapter is created on first use by initNewsListAdapter, when the activity
     * context is ready.
     */
    private val filterByTagAdapter: EndlessResultFilterAdapter by lazy {
        EndlessResultFilterAdapter(this, listener = { news ->
            NewsDetailActivity.start(this@NewsByTagActivity, news)
        })
    }

    override val layoutResource: Int
        get() = R.layout.activity_news_by_tag

    override fun initIntent() {
        tag = intent.getLongExtra(BundleKeys.KEY_NEWS_TAG, 0)
        // The first page starts at offset 0 and holds at most 10 items.
        requestNews = SearchNewsRequest(tags = mutableListOf(tag), offset = 0, limit = 10)
    }

    override fun initLib() {}

    override fun initUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.title_tag), true)

        initNewsListAdapter()
    }

    override fun initAction() {
        srlNewsByTag.setOnRefreshListener {
            // The refresh spinner is cleared at once, because the state view and adapter show
            // their own loading indicators.
            srlNewsByTag.isRefreshing = false

            filterByTagAdapter.clear()
            filterByTagAdapter.setEndlessScroll(rvNewsList)
            // The request is rebuilt so the offset returns to 0. Otherwise the offset left by the
            // last load-more would fetch a later page into the emptied list.
            requestNews = SearchNewsRequest(tags = mutableListOf(tag), offset = 0, limit = 10)
            loadSearchResult()
        }
    }

    override fun initProcess() {
        loadSearchResult()
    }

    private fun initNewsListAdapter() {
        with(rvNewsList) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                CustomItemDecoration(
                    RecyclerView.VERTICAL,
                    0.getPx(),
                    0.getPx(),
                    0.getPx(),
                    16.getPx(),
                    0.getPx()
                )
            )
            setItemViewCacheSize(5)
            adapter = filterByTagAdapter
        }
        srlNewsByTag.isNestedScrollingEnabled = false

        // The endless scroll is attached and this activity is registered, so that scrolling near
        // the end calls onLoadMore and a failed page's retry calls onLoadMoreRetryButtonClicked.
        filterByTagAdapter.setEndlessScroll(rvNewsList)
        filterByTagAdapter.setOnLoadMoreListener(this)
    }

    internal fun loadSearchResult() {
        filterByTagAdapter.resetEndlessScroll()
        // The LiveData returned by searchNews is observed with this activity as lifecycle owner,
        // so updates only arrive while the activity is active.
        searchViewModel.searchNews(requestNews).observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> {
                    srlNewsByTag.disabled()
                    msvNewsList.showLoadingStatePelteRex()
                }
                is Result.Empty -> {
                    srlNewsByTag.enabled()
                    msvNewsList.showEmptyStatePelteRex(
                        getString(R.string.message_empty_result_search),
                        resources.getDrawable(R.drawable.ic_error_no_result),
                        getString(R.string.title_empty_search)
                    )
                }
                is Result.Failure -> {
                    srlNewsByTag.enabled()
                    // Retry re-runs the whole first-page load with the current requestNews.
                    msvNewsList.showErrorStatePelteRex(result.throwable) {loadSearchResult()}
                }
                is Result.Success -> {
                    srlNewsByTag.enabled()
                    // A Success with a null or empty map gets the same empty state as
                    // Result.Empty.
                    if (result.data.isNullOrEmpty()) {
                        msvNewsList.showEmptyStatePelteRex(
                            getString(R.string.message_empty_result_search),
                            resources.getDrawable(R.drawable.ic_error_no_result),
                            getString(R.string.title_empty_search)
                        )

                    } else {
                        msvNewsList.showDefaultStatePelteRex()

                        // The result is a map from Meta to a news list, and only its first entry
                        // is used. For example, one entry {meta → 10 news} sets the header from
                        // meta.searchTitle and adds those 10 items.
                        showMetaData(result.data.keys.toMutableList()[0])
                        showNewsList(result.data.values.toMutableList()[0])
                    }
                }
            }
        })
    }

    private fun afterLoadResultFilter() {
        searchViewModel.searchNews(requestNews).observe(this, Observer { result ->
            when(result){
                is Result.Loading -> {
                    srlNewsByTag.disabled()
                    filterByTagAdapter.showLoadMoreLoading()
                }
                is Result.Empty -> {
                    srlNewsByTag.enabled()
                    // An Empty page ends pagination through finishLoadMore rather than showing the
                    // empty state, so items already in the list stay visible.
                    filterByTagAdapter.finishLoadMore()
                }
                is Result.Failure -> {
                    srlNewsByTag.enabled()
                    filterByTagAdapter.showLoadMoreError()
                }
                is Result.Success -> {
                    srlNewsByTag.enabled()

                    filterByTagAdapter.hideLoadMoreLoading()
                    // Only the news list of the first entry is appended. The tag header set by the
                    // first page is left unchanged.
                    showNewsList(result.data.values.toMutableList()[0])

                }
            }
        })
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        skip?.let {
            // With skip 10 the offset becomes 10 while the limit stays 10. A null skip keeps the
            // previous offset, so the same page is requested again.
            requestNews.offset = it
        }
        afterLoadResultFilter()
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        // No offset is set here, so the offset stored by the failed onLoadMore is reused and the
        // same page is fetched again.
        afterLoadResultFilter()
    }

    internal fun showMetaData(data: Meta) {
        // TextUtils.concat keeps the span returned by setTextSpan. Only the search title is
        // coloured and set in the medium font, between the quotation marks.
        tvNewsTag.text = TextUtils.concat(
            getString(R.string.label_tag),
            " ${getString(R.string.label_quotation_mark_open)}",
            setTextSpan(data.searchTitle, this, R.color.colorBooger, R.font.worksans_medium),
            getString(R.string.label_quotation_mark_close)
        )
    }

    internal fun showNewsList(newsList: List<News>) {
        filterByTagAdapter.addOrUpdate(newsList)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The search action opens the search container with the news filter type. Any other item,
     * including the toolbar's up button, goes back. Both branches return the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        when (item?.itemId) {
            R.id.action_search -> {
                SearchContainerActivity.start(this@NewsByTagActivity, FilterType.NEWS_FILTER.type)
                super.onOptionsItemSelected(item)
            }
            else -> {
                onBackPressed()
                super.onOptionsItemSelected(item)
            }
        }
}
