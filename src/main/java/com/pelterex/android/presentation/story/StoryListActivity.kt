/*
 * Shows stories as a headline ViewPager with dot indicators above an endlessly scrolling
 * RecyclerView, with both fed from StoryViewModel.getStoriesLoadMore. initObserver requests the
 * first page and splits a successful result between headlineAdapter and storyAdapter. onLoadMore
 * and the retry callback then page through afterLoadStory, which appends to storyAdapter only.
 * Pull-to-refresh clears both adapters and runs initObserver again. The swipe layout is disabled
 * during loading and whenever the app bar is not fully expanded.
 */
package com.pelterex.android.presentation.story

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.presentation.adapter.EndlessStoryAdapter
import com.pelterex.android.presentation.adapter.HeadlineAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.extentions.disabled
import com.pelterex.android.util.extentions.enabled
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.visible

import kotlinx.android.synthetic.main.activity_story_list.*
import org.jetbrains.anko.startActivity
import org.koin.android.viewmodel.ext.android.viewModel

class StoryListActivity : PelteRexBaseActivity(),
    BaseEndlessRecyclerAdapter.OnLoadMoreListener, AppBarLayout.OnOffsetChangedListener {

    override val layoutResource: Int = R.layout.activity_story_list

    override fun initIntent() {

    }

    override fun initLib() {

    }

    /**
     * Holds one indicator per headline page, in page order; it is emptied when the first page
     * starts loading and is refilled by showStoryHeadline.
     */
    val dotsHeadline = mutableListOf<ImageView>()

    companion object {
        fun start(context: Context) {
            context.startActivity<StoryListActivity>()
        }
    }

    private val storyViewModel: StoryViewModel by viewModel()
    /**
     * Built lazily so that the adapter can take the activity as its context; tapping an item opens
     * NewsDetailActivity with that item.
     */
    private val storyAdapter by lazy {
        EndlessStoryAdapter(this) {
            NewsDetailActivity.start(this, it)
        }
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.label_story), true)

        with(rvStory) {
            layoutManager = LinearLayoutManager(this@StoryListActivity)
            setHasFixedSize(true)
            adapter = storyAdapter
            addItemDecoration(DividerItemDecoration(this@StoryListActivity, DividerItemDecoration.VERTICAL))
        }

        with(srlStoryList) {
            isNestedScrollingEnabled = false
        }

        // Attaches endless scrolling to rvStory and routes its page requests to onLoadMore and
        // onLoadMoreRetryButtonClicked below.
        storyAdapter.setEndlessScroll(rvStory)
        storyAdapter.setOnLoadMoreListener(this)

        vpStory.adapter = headlineAdapter

        // Lets onOffsetChanged decide from the app bar's offset whether pull-to-refresh is
        // allowed.
        appBar.addOnOffsetChangedListener(this)
    }

    override fun initAction() {
        vpStory.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                applyViewPagerCurrentPosition(position - 1, dotsHeadline, R.drawable.dot_unselected_item_white)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        srlStoryList.setOnRefreshListener {
            // The swipe spinner is hidden at once because the first-page Loading state already
            // shows msvStory's own loading view.
            srlStoryList.hideLoading()
            // Both adapters are emptied so that the next successful result does not add to the
            // stories already shown; endless scrolling is then attached again for the new list.
            headlineAdapter.clear()
            storyAdapter.clear()
            storyAdapter.setEndlessScroll(rvStory)
            initObserver()
        }
    }

    /**
     * Every request in this class uses limit as the page size; offset is only read by initObserver
     * and never changes here, so each first-page load starts at 0.
     */
    private var limit = 10
    private var offset = 0


    override fun initProcess() {
        initObserver()
    }

    private fun initObserver() {
        // Clears earlier load-more state before asking for the first page again.
        storyAdapter.resetEndlessScroll()
        storyViewModel
            .getStoriesLoadMore(Pagination(limit, offset))
            .observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> {
                        srlStoryList.disabled()
                        vpStory.gone()
                        // The dots and indicator views are removed here because showStoryHeadline
                        // only adds new ones; without this, each reload would stack more dots.
                        dotsHeadline.clear()
                        indicatorHeadline.removeAllViews()
                        msvStory.showLoadingStatePelteRex()
                    }
                    is Result.Empty -> {
                        srlStoryList.enabled()
                        msvStory
                            .showEmptyState(
                                getString(R.string.error_no_story),
                                resources.getDrawable(R.drawable.ic_empty_news)
                            )
                    }
                    is Result.Failure -> {
                        srlStoryList.enabled()
                        msvStory
                            .showErrorStatePelteRex(result.throwable) {
                                // Retrying from the error view asks for the first page again.
                                initObserver()
                            }
                    }
                    is Result.Success -> {
                        srlStoryList.enabled()
                        // isNullOrEmpty also covers a null list, so a successful result without
                        // data is shown like an empty one.
                        if (result.data.isNullOrEmpty()) {
                            msvStory
                                .showEmptyState(
                                    getString(R.string.error_no_story),
                                    resources.getDrawable(R.drawable.ic_empty_news)
                                )
                        } else {

                            msvStory.showDefaultStatePelteRex()
                            // Up to five stories go straight into the list; otherwise the first five become headlines
                            if (result.data.size <= 5) {
                                (rvStory.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
                                appBar.gone()
                                vpStory.gone()
                                showStories(result.data)
                            } else {
                                appBar.visible()
                                (rvStory.layoutParams as CoordinatorLayout.LayoutParams).behavior = AppBarLayout.ScrollingViewBehavior()
                                vpStory.visible()
                                showStoryHeadline(result.data.subList(0, 5))
                                showStories(result.data.subList(5, result.data.size))
                            }
                        }
                    }
                }
            })
    }

    fun showStoryHeadline(stories: List<Story>) {
        vpStory.visible()
        // Adds one dot per story, with 7 pixels of right padding as spacing.
        stories.forEachIndexed { index, _ ->
            val dot = ImageView(this@StoryListActivity)
            dot.setImageDrawable(resources.getDrawable(R.drawable.dot_unselected_item_white))
            dot.setPadding(0, 0, 7, 0)
            dotsHeadline.add(dot)
            indicatorHeadline.addView(dot)
        }

        // Marks the first dot to match currentItem 0 below; this needs a non-empty list, and the
        // only caller passes exactly five stories.
        dotsHeadline[0].setImageDrawable(
            resources.getDrawable(
                R.drawable.dot_selected_item
            )
        )

        // The headline pager takes the news model, so each Story is converted with toNews.
        headlineAdapter.add(stories.map { it.toNews() }.toMutableList())
        vpStory.currentItem = 0
    }

    private val headlineAdapter by lazy {
        HeadlineAdapter(
            supportFragmentManager,
            isFromStory = true
        )
    }

    /**
     * Resets every dot to the unselected drawable and then selects one at a clamped index. With 5
     * dots, -1 selects dot 0 and 7 selects dot 4.
     */
    private fun applyViewPagerCurrentPosition(
        position: Int,
        dots: MutableList<ImageView>,
        unselected: Int
    ) {
        dots.forEach {
            it.setImageDrawable(resources.getDrawable(unselected))
        }

        val currentPosition = when {
            position < 0 -> 0
            position >= dots.size -> dots.size - 1
            else -> position
        }

        dots[currentPosition].setImageDrawable(
            resources.getDrawable(
                R.drawable.dot_selected_item
            )
        )
    }

    fun showStories(stories: List<Story>) {
        // Sets the vertical story layout type before adding the rows.
        storyAdapter.storyType = NewsType.STORY_VERTICAL.type
        storyAdapter.addOrUpdate(stories)
    }

    /**
     * For example, a skip of 5 with 5 headlines in the pager asks for offset 10.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // A null skip starts no request. Pages keep the first page's size; the offset also counts the pager's stories.
        skip?.let {
            afterLoadStory(this.limit, it + headlineAdapter.getRealCount())
        }
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        storyAdapter.showLoadMoreError()
        skip?.let {
            afterLoadStory(this.limit, it + headlineAdapter.getRealCount())
        }
    }

    /**
     * Observes one page request, shows its progress in the adapter's load-more footer instead of
     * the whole-screen state view, and appends successful results to the list.
     */
    private fun afterLoadStory(limit: Int, offset: Int) {
        storyViewModel
            .getStoriesLoadMore(Pagination(limit, offset))
            .observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> {
                        srlStoryList.disabled()
                        storyAdapter.showLoadMoreLoading()
                    }
                    is Result.Empty -> {
                        srlStoryList.enabled()
                        storyAdapter.finishLoadMore()
                    }
                    is Result.Failure -> {
                        srlStoryList.enabled()
                        storyAdapter.showLoadMoreError()
                    }
                    is Result.Success -> {
                        srlStoryList.enabled()
                        // An empty page ends endless loading, while a non-empty one only hides the
                        // footer so that later pages can still be requested.
                        if (result.data.isEmpty()) storyAdapter.finishLoadMore() else storyAdapter.hideLoadMoreLoading()
                        showStories(result.data)
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // Inflates the search menu on top of whatever the base class contributes.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home goes back and search opens SearchContainerActivity with the news filter; in both
        // cases the call then falls through to the superclass result.
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_search -> {
                SearchContainerActivity.start(this, FilterType.NEWS_FILTER.type)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onOffsetChanged(appBar: AppBarLayout?, offset: Int) {
        // Refresh is allowed only at offset 0, when the app bar is fully expanded, so a downward
        // drag while it is collapsed scrolls the app bar instead of starting a refresh.
        srlStoryList.isEnabled = offset == 0
    }
}
