/*
 * Shows the news for one topic in one of two layouts. The category layout has a paged vertical
 * list of categories, with a horizontal strip of the topic's five newest items above it. The list
 * layout is used when the topic has no categories: a paged news list with a looping pager of the
 * first five items on top. initProcess loads the categories first, and that result picks the
 * layout. From then on, isLoadNewsListOnly routes each newsByTopic result to the views of that
 * layout and sends each load-more callback to the matching request. The pager's page-change
 * listener moves the user from an end copy back to the matching real page once scrolling stops.
 */
package com.pelterex.android.presentation.news.newscategory

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.adapter.LatestNewsAdapter
import com.pelterex.android.presentation.adapter.LatestNewsViewPagerAdapter
import com.pelterex.android.presentation.adapter.NewsCategoryAdapter
import com.pelterex.android.presentation.adapter.NewsListAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.news.subcategory.NewsSubCategoryActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.applyViewPagerCurrentPosition
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.LatestNewsType
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.getPx
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import kotlinx.android.synthetic.main.activity_news_category.*
import org.jetbrains.anko.startActivity
import org.koin.android.viewmodel.ext.android.viewModel

class NewsCategoryActivity : PelteRexBaseActivity(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    /**
     * Read by initUI and by every request, so initIntent must fill it before either runs.
     */
    private lateinit var topic : Topic

    /**
     * Becomes true only in switchToNewsListUI and is never reset. It decides which views a
     * newsByTopic result updates and which request onLoadMore sends.
     */
    private var isLoadNewsListOnly = false

    /**
     * Pending pager target, where -1 means none. onPageSelected sets it and
     * onPageScrollStateChanged uses it and clears it.
     */
    private var jumpPosition = -1

    /**
     * Holds one dot per pager item. Dot i stands for pager page i + 1.
     */
    private val dotsLatestNews: MutableList<ImageView> = ArrayList()

    private val newsViewModel: NewsViewModel by viewModel()

    /**
     * Nothing shown changes it, so it stays 0 and every first page starts at the first item. Later
     * pages take their offset from the adapter's skip instead.
     */
    private var offset: Int = 0

    /**
     * Page size for the category list and the news list. The latest-news strip asks for 5 instead.
     */
    private var limit: Int = 10

    /**
     * Reused on every strip refresh; attaching it again to the same RecyclerView does nothing in
     * the support library.
     */
    private var snapHelper: SnapHelper = LinearSnapHelper()

    private val latestNewsAdapter: LatestNewsAdapter by lazy {
        LatestNewsAdapter(this, latestNewsType = LatestNewsType.NEWS_CATEGORY) {
            NewsDetailActivity.start(this@NewsCategoryActivity, it)
        }
    }

    private val newsCategoryAdapter: NewsCategoryAdapter by lazy {
        NewsCategoryAdapter(this) {
            NewsSubCategoryActivity.start(this@NewsCategoryActivity, it)
        }
    }

    /**
     * Feeds the looping pager. Its getPagerCount also shifts the news-list offsets in onLoadMore.
     */
    private val newsAdapter: LatestNewsViewPagerAdapter by lazy {
        LatestNewsViewPagerAdapter(
            this
        ) { NewsDetailActivity.start(this@NewsCategoryActivity, it) }
    }

    private val newsListAdapter: NewsListAdapter by lazy {
        NewsListAdapter(this, newsType = NewsType.NEWS_LIST) {
            NewsDetailActivity.start(this@NewsCategoryActivity, it)
        }
    }

    override val layoutResource: Int = R.layout.activity_news_category

    override fun initLib() {
    }

    override fun initIntent() {
        // Requires the KEY_TOPIC extra that start puts in. Without it, assigning to the non-null
        // property throws.
        topic = intent.getParcelableExtra(BundleKeys.KEY_TOPIC)
    }

    override fun initAction() {
    }

    override fun initUI() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar, topic.name, true)
        // Stays hidden until switchToNewsListUI shows it.
        msvNewsList.gone()
        rvNewsCategory.layoutManager = LinearLayoutManager(rvNewsCategory.context)
        // Drops the first decoration before adding a new one, so running this again does not stack
        // margins.
        if (rvNewsCategory.itemDecorationCount > 0) {
            rvNewsCategory.removeItemDecorationAt(0)
        }
        rvNewsCategory.addItemDecoration(
            CustomItemDecoration(
                orientation = LinearLayoutManager.VERTICAL,
                leftMargin = 16.getPx(),
                topMargin = 8.getPx(),
                rightMargin = 16.getPx(),
                bottomMargin = 16.getPx()
            )
        )
        rvNewsCategory.setHasFixedSize(true)
        rvNewsCategory.setItemViewCacheSize(5)
        rvNewsCategory.isNestedScrollingEnabled = false
        rvNewsCategory.adapter = newsCategoryAdapter
        // Scroll events then reach onLoadMore through the listener set on the next line.
        newsCategoryAdapter.setEndlessScroll(rvNewsCategory)
        newsCategoryAdapter.setOnLoadMoreListener(this)
    }

    override fun initProcess() {
        // Categories load first because their result decides which layout the newsByTopic observer
        // draws into.
        initialLoadCategories()
        initLoadNewsByTopic()
    }

    private fun initLoadNewsByTopic() {
        // A single observer serves both layouts. The branch follows the value of
        // isLoadNewsListOnly when each result arrives, not when the request was made.
        newsViewModel.newsByTopic.observe(this, Observer {
            if (!isLoadNewsListOnly) {
                when (it) {
                    is Result.Loading -> {
                        msvLatestNews.showLoadingStatePelteRex()
                    }
                    is Result.Empty -> {
                        msvLatestNews.showEmptyStatePelteRex(
                            getString(R.string.error_no_news_in_segment),
                            resources.getDrawable(R.drawable.ic_empty_news),
                            getString(R.string.label_no_news)
                        )
                    }
                    is Result.Failure -> {
                        msvLatestNews.showErrorStatePelteRex(it.throwable) {
                            // Repeats the first strip request, five items from offset 0.
                            newsViewModel.getNewsByTopic(topic.slug, Pagination(5, 0))
                        }
                    }
                    is Result.Success -> {
                        // An empty success hides the strip entirely, while Result.Empty shows an
                        // empty state.
                        if (it.data.isNullOrEmpty()) {
                            msvLatestNews.gone()
                        } else {
                            msvLatestNews.showDefaultStatePelteRex()
                            initLatestNewsAdapter(it.data)
                        }
                    }
                }
            } else {
                // Runs on every emission, Loading included, before the state is drawn.
                newsListAdapter.resetEndlessScroll()
                when (it) {
                    is Result.Loading -> {
                        msvNewsList.showLoadingStatePelteRex()
                    }
                    is Result.Empty -> {
                        msvNewsList.showEmptyStatePelteRex(
                            getString(R.string.error_no_news_in_segment),
                            resources.getDrawable(R.drawable.ic_empty_news),
                            getString(R.string.label_no_news)
                        )
                    }
                    is Result.Failure -> {
                        msvNewsList.showErrorStatePelteRex(it.throwable) {
                            newsViewModel.getNewsByTopic(topic.slug, Pagination(limit, offset))
                        }
                    }
                    is Result.Success -> {
                        msvNewsList.showDefaultStatePelteRex()
                        when {
                            it.data.isEmpty() -> {
                                msvNewsList.showEmptyStatePelteRex(
                                    getString(R.string.error_no_news_in_segment),
                                    resources.getDrawable(R.drawable.ic_empty_news),
                                    getString(R.string.label_no_news)
                                )
                            }
                            // With five or fewer items there is no pager. The scroll behavior and
                            // app bar are removed and everything goes into the list, so 3 items
                            // fill 3 list rows.
                            it.data.size <= 5 -> {
                                val paramsNewsList = rvNewsList.layoutParams as CoordinatorLayout.LayoutParams
                                paramsNewsList.behavior = null
                                appBar.gone()
                                showNewsList(it.data)
                            }
                            else -> {
                                // With 12 items, indexes 0–4 go to the pager and 5–11 to the list.
                                initLatestNews(it.data.subList(0, 5))
                                showNewsList(it.data.subList(5, it.data.size))
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initialLoadCategories() {
        newsCategoryAdapter.resetEndlessScroll()
        // Only this first page comes through here; later pages go through afterLoadCategories. A
        // retry calls this method again, which resets the scroll state and requests from offset
        // again.
        newsViewModel.getNewsCategoriesLoadMore(topic.id, Pagination(limit, offset)).observe(this, Observer {
            when(it) {
                is Result.Loading -> {
                    msvNewsCategory.showLoadingStatePelteRex()
                }
                is Result.Empty -> {
                    // Either an Empty result or an empty success means the topic has no
                    // categories, so the screen switches to the list layout.
                    switchToNewsListUI()
                }
                is Result.Failure -> {
                    msvNewsCategory.showErrorStatePelteRex(it.throwable) {
                        initialLoadCategories()
                    }
                }
                is Result.Success -> {
                    if (it.data.isEmpty()) {
                        switchToNewsListUI()
                    } else {
                        msvNewsCategory.showDefaultStatePelteRex()
                        // The strip is requested only once categories exist. Since offset is 0,
                        // Pagination(5, 0) asks for the newest five.
                        newsViewModel.getNewsByTopic(topic.slug, Pagination(5, offset))
                        showNewsCategories(it.data)
                    }
                }
            }
        })
    }

    private fun switchToNewsListUI() {
        // Detaches the coordinator scroll behavior, so the list no longer scrolls together with
        // the category app bar that is hidden next.
        val params = nsvNewsList.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = null
        appBarNewsCategory.gone()
        nsvNewsList.isNestedScrollingEnabled = false
        clNewsCategory.gone()
        msvNewsList.visible()
        initNewsList()
        // Set before the request below, so its results take the list branch of the newsByTopic
        // observer.
        isLoadNewsListOnly = true
        newsViewModel.getNewsByTopic(topic.slug, Pagination(limit, offset))
    }

    private fun initLatestNewsAdapter(news: List<News>) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(rvLatestNews)
        layoutManager.isSmoothScrollbarEnabled = true
        // Set before the adapter is assigned below, because RecyclerView only accepts stable ids
        // on an adapter that is not yet observed.
        latestNewsAdapter.setHasStableIds(true)
        latestNewsAdapter.addOrUpdate(news)
        rvLatestNews.layoutManager = layoutManager
        if (rvLatestNews.itemDecorationCount > 0) {
            rvLatestNews.removeItemDecorationAt(0)
        }
        rvLatestNews.addItemDecoration(
            CustomItemDecoration(
                orientation = LinearLayoutManager.HORIZONTAL,
                leftMargin = 16.getPx(),
                topMargin = 16.getPx(),
                rightMargin = 16.getPx(),
                bottomMargin = 24.getPx(),
                eachItemMargin = 10.getPx()
            )
        )
        rvLatestNews.setHasFixedSize(true)
        rvLatestNews.setItemViewCacheSize(5)
        rvLatestNews.isNestedScrollingEnabled = false
        rvLatestNews.adapter = latestNewsAdapter
    }

    private fun showNewsCategories(datas: List<NewsCategory>) {
        newsCategoryAdapter.addOrUpdate(datas)
    }

    private fun showNewsList(datas: List<News>) {
        newsListAdapter.addOrUpdate(datas)
    }

    /**
     * The listener's limit argument is ignored and this.limit (10) is used. skip becomes the
     * offset, plus the pager's five in list mode. Note that the two helpers take their arguments in opposite order.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // A null skip sends no request.
        skip?.let {
            when {
                !isLoadNewsListOnly -> {
                    afterLoadCategories(it, this.limit)
                }
                else -> {
                    // With skip 10 and a pager count of 5, this asks for 10 items from offset 15.
                    // The items shown in the pager are skipped this way, since they are not list
                    // rows.
                    afterLoadNewsByTopic(this.limit, it + newsAdapter.getPagerCount())
                }
            }
        }
    }

    /**
     * Uses the same offset rule as onLoadMore. The new request's Loading state then replaces the
     * error row.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        skip?.let {
            if (!isLoadNewsListOnly) {
                newsCategoryAdapter.showLoadMoreError()
                afterLoadCategories(it, this.limit)
            } else {
                newsListAdapter.showLoadMoreError()
                afterLoadNewsByTopic(this.limit, it + newsAdapter.getPagerCount())
            }
        }
    }

    /**
     * Method init news category pagination
     * @param offset, position paging
     * @param limit, length of each page
     * */
    private fun afterLoadCategories(offset: Int, limit: Int) {
        // Each page observes a fresh LiveData under this activity's lifecycle.
        newsViewModel.getNewsCategoriesLoadMore(topic.id, Pagination(limit, offset)).observe(this, Observer {
                when (it) {
                    is Result.Loading -> {
                        newsCategoryAdapter.showLoadMoreLoading()
                    }
                    is Result.Empty -> {
                        newsCategoryAdapter.finishLoadMore()
                    }
                    is Result.Failure -> {
                        newsCategoryAdapter.showLoadMoreError()
                    }
                    is Result.Success -> {
                        // An empty page stops paging. A full page only hides the spinner, so the
                        // next scroll to the end can load again.
                        if (it.data.isEmpty()) newsCategoryAdapter.finishLoadMore() else newsCategoryAdapter.hideLoadMoreLoading()
                        showNewsCategories(it.data)
                    }
                }
            })
    }

    private fun initLatestNews(datas: List<News>) {
        newsAdapter.addOrUpdate(datas)
        // Rebuilds the dots from nothing, so a second call does not add them to the old ones.
        indicatorLatestNews.removeAllViews()
        dotsLatestNews.clear()
        for (item in datas) {
            val dot = ImageView(this)
            dot.setImageResource(this, R.drawable.dot_unselected_item_white)
            // The padding is in raw pixels, not dp.
            dot.setPadding(0, 0, 7, 0)
            dotsLatestNews.add(dot)
            indicatorLatestNews.addView(dot)
        }

        // The shown code calls this only with exactly five items, so index 0 exists.
        dotsLatestNews[0].setImageResource(this, R.drawable.dot_selected_item)

        // Removed first, so a second call does not add the same listener twice.
        vpLatestNews.removeOnPageChangeListener(latestNewsOnPageChangeListener)
        vpLatestNews.addOnPageChangeListener(latestNewsOnPageChangeListener)
        vpLatestNews.adapter = newsAdapter
        // Starts on page 1, the first real item, because page 0 is the end copy.
        vpLatestNews.setCurrentItem(1, false)
    }

    // Pages 0 and count + 1 are wrap-around copies; once scrolling settles, jump to the matching real page
    private val latestNewsOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            when (position) {
                // With 5 items, landing on page 0 queues a jump to page 5, the last real item.
                0 -> {
                    jumpPosition = newsAdapter.getPagerCount()
                }
                newsAdapter.getPagerCount() + 1 -> {
                    // With 5 items, landing on page 6 queues a jump to page 1.
                    jumpPosition = 1
                }
            }

            // Shifts the index by one, so page 1 lights dot 0.
            applyViewPagerCurrentPosition(
                position - 1, dotsLatestNews,
                R.drawable.dot_unselected_item_white
            )
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {
            // Jumps only when idle so the swipe animation is not cut short. The jump has no
            // animation, and clearing the target stops later idle events from jumping again.
            if (state == ViewPager.SCROLL_STATE_IDLE && jumpPosition >= 0) {
                vpLatestNews.setCurrentItem(jumpPosition, false)
                jumpPosition = -1
            }
        }
    }

    /**
     * Method init news list for current topic
     * */
    private fun initNewsList() {
        // Set up the same way as the category list, with a vertical layout and the first
        // decoration replaced. Rows have no side margins.
        rvNewsList.setItemViewCacheSize(10)
        rvNewsList.layoutManager = LinearLayoutManager(rvNewsList.context)
        if (rvNewsList.itemDecorationCount > 0) {
            rvNewsList.removeItemDecorationAt(0)
        }

        rvNewsList.addItemDecoration(
            CustomItemDecoration(
                orientation = LinearLayoutManager.VERTICAL,
                leftMargin = 0.getPx(),
                topMargin = 8.getPx(),
                rightMargin = 0.getPx(),
                bottomMargin = 24.getPx(),
                eachItemMargin = 0.getPx()
            )
        )

        rvNewsList.adapter = newsListAdapter
        // Gives this list its own view pool instead of sharing one.
        rvNewsList.setRecycledViewPool(RecyclerView.RecycledViewPool())
        newsListAdapter.setEndlessScroll(rvNewsList)
        newsListAdapter.setOnLoadMoreListener(this)
    }

    /**
     * Method init news list pagination
     * @param offset, position paging
     * @param limit, length of each page
     * */
    private fun afterLoadNewsByTopic(limit: Int, offset: Int) {
        // Same page handling as afterLoadCategories. Note that the limit comes first here, the
        // reverse of the category helper.
        newsViewModel.getNewsByTopicLoadMore(topic.slug, Pagination(limit, offset)).observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    newsListAdapter.showLoadMoreLoading()
                }
                is Result.Empty -> {
                    newsListAdapter.finishLoadMore()
                }
                is Result.Failure -> {
                    newsListAdapter.showLoadMoreError()
                }
                is Result.Success -> {
                    if (it.data.isEmpty()) newsListAdapter.finishLoadMore() else newsListAdapter.hideLoadMoreLoading()
                    showNewsList(it.data)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // Returns the result of the base class, after inflating the search menu.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Any item other than search, the toolbar's up button included, goes back.
        when (item?.itemId) {
            R.id.action_search -> {
                SearchContainerActivity.start(this, FilterType.NEWS_FILTER.type)
            }
            else -> {
                onBackPressed()
            }
        }
        // The base class still gets the item after it has been handled here.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Puts the topic under KEY_TOPIC, which is the extra that initIntent reads.
         */
        fun start(context: Context, topic: Topic) {
            context.startActivity<NewsCategoryActivity>(
                BundleKeys.KEY_TOPIC to topic
            )
        }
    }
}
