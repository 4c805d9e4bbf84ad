/*
 * Shows one news category, where the first five items of the first page go into a looping
 * ViewPager with a dot indicator and the rest go into an endless list. Later pages are appended to
 * that list. The category is a lateinit property, so initIntent must run before initUI or
 * initObserver touch it. initProcess and the swipe-to-refresh both run initObserver. Load-more
 * callbacks run afterLoadNewsByCategory, which feeds only the list. The refresh control is
 * disabled while a request is loading, and onOffsetChanged also gates it on the app bar position.
 */
package com.pelterex.android.presentation.news.subcategory

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.adapter.LatestNewsViewPagerAdapter
import com.pelterex.android.presentation.adapter.NewsListAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.applyViewPagerCurrentPosition
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.disabled
import com.pelterex.android.util.extentions.enabled
import com.pelterex.android.util.extentions.px
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

import kotlinx.android.synthetic.main.activity_news_sub_category.*
import org.jetbrains.anko.startActivity
import org.koin.android.viewmodel.ext.android.viewModel

class NewsSubCategoryActivity : PelteRexBaseActivity(), BaseEndlessRecyclerAdapter.OnLoadMoreListener, AppBarLayout.OnOffsetChangedListener {
  override val layoutResource: Int = R.layout.activity_news_sub_category
  override fun initLib() {}
  private lateinit var category: NewsCategory
  /**
   * Offset of the first-page request in initObserver; load-more requests compute their own offset
   * from the adapter's skip instead.
   */
  private var offset: Int = 0
  private val newsViewModel by viewModel<NewsViewModel>()
  /**
   * A value of -1 means no pending wrap jump. onPageSelected sets it on a boundary page, and
   * onPageScrollStateChanged consumes it once scrolling is idle.
   */
  private var jumpPosition = -1

  private val latestNewsAdapter by lazy {
    LatestNewsViewPagerAdapter(this) {
      NewsDetailActivity.start(this, it)
    }
  }

  private val newsListAdapter by lazy {
    NewsListAdapter(this, newsType = NewsType.NEWS_LIST) {
      NewsDetailActivity.start(this, it)
    }
  }

  /**
   * One dot per pager item, in page order. It is cleared together with the indicator's child views
   * on refresh, so dot indexes keep matching pages.
   */
  private val dotsLatestNews = mutableListOf<ImageView>()
  /**
   * Page size for every request, including load-more, whatever limit the adapter reports.
   */
  private var limit: Int = 10

  companion object {
    /**
     * A null context makes this a no-op because of the safe call.
     */
    fun start(context: Context?, category: NewsCategory) {
      context?.startActivity<NewsSubCategoryActivity>(BundleKeys.KEY_SUB_CATEGORY to category)
    }
  }

  override fun initIntent() {
    // Read with the same key that start uses to pass the category.
    category = intent.getParcelableExtra<NewsCategory>(BundleKeys.KEY_SUB_CATEGORY)
  }

  override fun initUI() {
    setupToolbar(toolbar, category.categoryName, true)
    rvNewsList.run {
      setItemViewCacheSize(10)
      layoutManager = LinearLayoutManager(context)
      addItemDecoration(CustomItemDecoration(RecyclerView.VERTICAL, 0.px, 8.px, 0.px, 24.px, 0.px))
      adapter = newsListAdapter
      setRecycledViewPool(RecyclerView.RecycledViewPool())
    }
    srlNewsSubCategory.isNestedScrollingEnabled = false

    newsListAdapter.setEndlessScroll(rvNewsList)
    newsListAdapter.setOnLoadMoreListener(this@NewsSubCategoryActivity)

    /**
     * init listener
     */
    appBar.addOnOffsetChangedListener(this@NewsSubCategoryActivity)
  }

  override fun initAction() {
    srlNewsSubCategory.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        srlNewsSubCategory.hideLoading()
        // Both adapters and the dots are emptied before initObserver, so the new first page
        // replaces the old content instead of being appended after it.
        latestNewsAdapter.clear()
        dotsLatestNews.clear()
        indicatorLatestNews.removeAllViews()
        newsListAdapter.clear()
        newsListAdapter.setEndlessScroll(rvNewsList)
        initObserver()
      }
    })
  }

  override fun initProcess() {
    initObserver()
  }

  private fun initObserver() {
    // Rearms endless scrolling so load-more can fire again for the fresh list.
    newsListAdapter.resetEndlessScroll()
    newsViewModel.getNewsByCategoryLoadMore(category.id, Pagination(limit, offset))
        .observe(this, Observer { result ->
          when (result) {
            is Result.Loading -> {
              // Disabled while loading so a pull cannot start a second first-page fetch.
              srlNewsSubCategory.disabled()
              msvNewsList.showLoadingStatePelteRex()
            }

            is Result.Empty -> {
              srlNewsSubCategory.enabled()
              msvNewsList.showEmptyStatePelteRex(getString(R.string.error_no_news_in_segment), resources.getDrawable(R.drawable.ic_empty_news), getString(R.string.label_no_news))
            }

            is Result.Failure -> {
              srlNewsSubCategory.enabled()
              msvNewsList.showErrorStatePelteRex(result.throwable) {
                initObserver()
              }
            }

            is Result.Success -> {
              srlNewsSubCategory.enabled()
              // A successful but null or empty result shows the same empty state as Result.Empty.
              if (result.data.isNullOrEmpty()) {
                msvNewsList.showEmptyStatePelteRex(getString(R.string.error_no_news_in_segment), resources.getDrawable(R.drawable.ic_empty_news), getString(R.string.label_no_news))
              } else {
                msvNewsList.showDefaultStatePelteRex()
                // Example: with 12 items, indexes 0 to 4 go to the pager and 5 to 11 go to the
                // list. With exactly 5 items, all of them go to the list and the app bar is
                // hidden.
                if (result.data.size > 5) {
                  // Shown again, with its scrolling, after a load of five or fewer hid it.
                  appBar.visible()
                  (rvNewsList.layoutParams as CoordinatorLayout.LayoutParams).behavior = AppBarLayout.ScrollingViewBehavior()
                  initLatestNews(result.data.subList(0, 5))
                  showNewsByCategory(result.data.subList(5, result.data.size))
                } else {
                  (rvNewsList.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
                  appBar.gone()
                  showNewsByCategory(result.data)
                }
              }
            }
          }
        })
  }

  /**
   * Expects a non-empty list, since dotsLatestNews[0] is read afterwards; initObserver always
   * passes five items.
   */
  fun initLatestNews(data: List<News>) {
    latestNewsAdapter.addOrUpdate(data)

    // Adds one unselected dot per item, with 7 pixels of right padding as spacing.
    data.forEach { _ ->
      val imageView = ImageView(this)
      imageView.setImageResource(this, R.drawable.dot_unselected_item_white)
      imageView.setPadding(0, 0, 7, 0)
      dotsLatestNews.add(imageView)
      indicatorLatestNews.addView(imageView)
    }

    // The first dot is marked selected to match page 1, which is set below.
    dotsLatestNews[0].setImageResource(this, R.drawable.dot_selected_item)
    with(vpLatestNews) {
      // Removed first, so a refresh does not add the same listener twice.
      removeOnPageChangeListener(latestNewsOnPageChangeListener)
      addOnPageChangeListener(latestNewsOnPageChangeListener)
      adapter = latestNewsAdapter
      // Page 1 is the first real item, because the listener treats 0 and getPagerCount() + 1 as
      // wrap pages. Passing false skips the animation.
      setCurrentItem(1, false)
    }
  }

  fun showNewsByCategory(data: List<News>) {
    newsListAdapter.addOrUpdate(data)
  }

  private val latestNewsOnPageChangeListener = object : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
      // Once scrolling settles on a boundary page, jump to the matching real page
      if (state == ViewPager.SCROLL_STATE_IDLE && jumpPosition >= 0) {
        // Example with 5 items: swiping back from page 1 selects page 0, which sets the jump to 5,
        // so at idle the pager moves to page 5 without animation. Swiping forward from page 5
        // reaches page 6 and jumps to page 1.
        vpLatestNews.setCurrentItem(jumpPosition, false)
        jumpPosition = -1
      }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
      // Pages 0 and pagerCount + 1 wrap around to the opposite end
      if (position == 0) {
        jumpPosition = latestNewsAdapter.getPagerCount()
      } else if (position == latestNewsAdapter.getPagerCount() + 1) {
        jumpPosition = 1
      }
      // Shifting by one maps a real page to its dot index, so page 1 maps to dot 0.
      applyViewPagerCurrentPosition(position - 1, dotsLatestNews, R.drawable.dot_unselected_item_white)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_search, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // Any other item, or a null item, goes back. In both cases the superclass result is returned.
    if (item != null && item.itemId == R.id.action_search) {
      SearchContainerActivity.start(this, FilterType.NEWS_FILTER.type)
    } else onBackPressed()
    return super.onOptionsItemSelected(item)
  }

  /**
   * Example: if the adapter's skip is 7 and the pager holds 5 items, the request uses offset 12
   * and limit 10.
   */
  override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
    // The adapter's skip plus the pager's items is the offset, but the page size is always
    // this.limit. A null skip sends no request.
    skip?.let { afterLoadNewsByCategory(this.limit, it + latestNewsAdapter.getPagerCount()) }
  }

  /**
   * Uses the same offset rule as onLoadMore, so a retry asks again for the page that failed.
   */
  override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
    skip?.let { afterLoadNewsByCategory(this.limit, it + latestNewsAdapter.getPagerCount()) }
  }

  /**
   * Affects only the list's load-more footer and contents. The pager and the full-screen
   * msvNewsList state are left unchanged.
   */
  private fun afterLoadNewsByCategory(limit: Int, offset: Int) {
    newsViewModel.getNewsByCategoryLoadMore(category.id, Pagination(limit, offset))
        .observe(this, Observer { result ->
          when (result) {
            is Result.Loading -> {
              srlNewsSubCategory.disabled()
              newsListAdapter.showLoadMoreLoading()
            }

            is Result.Empty -> {
              srlNewsSubCategory.enabled()
              newsListAdapter.finishLoadMore()
            }

            is Result.Failure -> {
              srlNewsSubCategory.enabled()
              newsListAdapter.showLoadMoreError()
            }

            is Result.Success -> {
              srlNewsSubCategory.enabled()
              // An empty page ends load-more, the same as Result.Empty. A non-empty page only
              // hides the footer, so more pages can still be requested.
              if (result.data.isEmpty()) newsListAdapter.finishLoadMore() else newsListAdapter.hideLoadMoreLoading()
              showNewsByCategory(result.data)
            }
          }
        })
  }

  override fun onOffsetChanged(appBar: AppBarLayout?, offset: Int) {
    // Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded.
    srlNewsSubCategory.isEnabled = offset == 0
  }
}
