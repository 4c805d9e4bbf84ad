/*
 * Drives the sub-category news screen under Robolectric. open() loads categories through a
 * NewsViewModel on a throwaway host, picks one, and replays the Intent
 * NewsSubCategoryActivity.start fires. Each test then waits for msvNewsList to show content. It
 * compares the pager, its dots and the paged list against titles fetched for the same
 * sub_category_id. The FlakyApi rule's rewrite and failing hooks shrink or break /news? requests
 * and are reset before the step that must succeed.
 */
package com.pelterex.android.presentation.news

import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_CONTENT
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_LOADING
import com.pelterex.android.FlakyApi
import com.pelterex.android.R
import com.pelterex.android.awaitResult
import com.pelterex.android.data
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.news.subcategory.NewsSubCategoryActivity
import com.pelterex.android.pull
import com.pelterex.android.titles
import com.pelterex.android.waitUntil
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A category's news, opened with the Intent a category tap on the topic screen builds. */
@RunWith(RobolectricTestRunner::class)
class NewsSubCategoryActivityTest {

    /**
     * Tests assign rewrite and failing on this rule mid-test, so the state at open() differs from
     * the state at the refresh or retry.
     */
    @get:Rule
    val api = FlakyApi()

    /**
     * The host activity only supplies the view model and catches the Intent from start;
     * nextStartedActivity pops that Intent to build the real screen. maxBy on totalNews picks the
     * largest category, since the tests need more than five items and further pages.
     */
    private fun open(): Pair<NewsSubCategoryActivity, NewsCategory> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // getNewsCategories runs inside apply so the request is started before awaitResult waits
        // on category; it asks for ten categories from offset 0.
        val category = host.viewModelByClass(NewsViewModel::class).value.apply { getNewsCategories("1", Pagination(10, 0)) }
                .category.awaitResult().data().maxBy { it.totalNews }
        NewsSubCategoryActivity.start(host, category)
        val screen = Robolectric.buildActivity(NewsSubCategoryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return screen to category
    }

    private fun NewsSubCategoryActivity.list() = findViewById<RecyclerView>(R.id.rvNewsList)

    /**
     * The first five titles go to the pager, one dot each, and every later title ends up in the
     * list once paging reaches the end.
     */
    @Test
    fun pagerOfTheFirstFiveThenTheRestWithLoadMore() {
        val (screen, category) = open()
        assertEquals(category.categoryName, screen.supportActionBar!!.title)
        screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)
        // All of the category is fetched in one request of at most 100 items; the paged results
        // are compared against it.
        val all = titles("news?sub_category_id=${category.id}&limit=100&offset=0")

        val pager = screen.findViewById<ViewPager>(R.id.vpLatestNews)
        assertEquals(all[0], currentPageTitle(pager))
        val dots = screen.findViewById<LinearLayout>(R.id.indicatorLatestNews)
        assertEquals(5, dots.childCount)
        // Adapter position 3 is expected to show all[2] with dot 2 selected, so pager positions
        // run one ahead of news positions.
        pager.setCurrentItem(3, false)
        assertEquals(all[2], currentPageTitle(pager))
        assertEquals(2, dots.selectedDot())

        val list = screen.list()
        // Each pass scrolls to the last row to trigger the next page; e.g. with 23 items the loop
        // ends once the list holds 18.
        waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == all.size - 5
        }
        // Each position is scrolled into view and awaited, because only rows near the visible area
        // have a bound view holder.
        assertEquals(all.drop(5), (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            waitUntil { list.findViewHolderForAdapterPosition(it) != null }
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvNewsTitle).text.toString()
        })

        list.scrollToPosition(0)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        // List row 0 is the sixth item overall, so the detail Intent must carry all[5] under
        // key_news_detail.
        assertEquals(all[5], started.getParcelableExtra<News>("key_news_detail")!!.newsTitle)
    }

    /** The title of the page the pager shows. */
    private fun currentPageTitle(pager: ViewPager): String {
        // The shown page is the child whose left edge equals scrollX; the wait lets a pending
        // scroll settle, and first throws if no child matches.
        waitUntil { (0 until pager.childCount).any { pager.getChildAt(it).left == pager.scrollX } }
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
        return page.findViewById<TextView>(R.id.tvNewsTitle).text.toString()
    }

    @Test
    fun fiveOrFewerOnlyTheList_aRefreshBringingMoreShowsThePagerAgain() {
        // Turning limit=10 into limit=3 gives a first page under five items, so no pager is shown
        // and the appBar holding it stays hidden.
        api.rewrite = { if (it.startsWith("/news?")) it.replace("limit=10", "limit=3") else it }
        val (screen, category) = open()
        val states = screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)
        val appBar = screen.findViewById<View>(R.id.appBar)
        assertFalse(appBar.isShown)

        api.rewrite = { it }
        screen.findViewById<SwipeRefreshLayout>(R.id.srlNewsSubCategory).pull()
        assertEquals(VIEW_STATE_LOADING, states.viewState)
        states.awaitState(VIEW_STATE_CONTENT)
        assertTrue(appBar.isShown)
        assertEquals(titles("news?sub_category_id=${category.id}&limit=10&offset=0")[0], currentPageTitle(screen.findViewById(R.id.vpLatestNews)))
        // The bounds are compared only after layout settles, so the list's top reflects the
        // re-shown appBar.
        waitUntil { !screen.list().isLayoutRequested }
        assertTrue(screen.list().top >= appBar.bottom)
    }

    @Test
    fun failedPageShowsRetryOnTheFooterAndRefreshReloads() {
        val (screen, category) = open()
        val states = screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)
        val list = screen.list()
        // Only later page requests are affected, since the first page has already loaded.
        api.failing = Regex("^/news\\?")
        // the next page fails: the footer offers retry
        val retry = { list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)?.itemView?.findViewById<android.view.View>(R.id.btnLoadMoreRetry) }
        waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            retry()?.isShown == true
        }
        // Cleared before the click so the retried page request succeeds.
        api.failing = null
        retry()!!.performClick()
        val all = titles("news?sub_category_id=${category.id}&limit=100&offset=0")
        waitUntil { list.adapter!!.itemCount == all.size - 5 }

        screen.findViewById<SwipeRefreshLayout>(R.id.srlNewsSubCategory).pull()
        assertEquals(VIEW_STATE_LOADING, states.viewState)
        states.awaitState(VIEW_STATE_CONTENT)
        waitUntil { list.scrollToPosition(0); list.findViewHolderForAdapterPosition(0) != null }
        // A refresh restarts paging, so row 0 again shows all[5].
        assertEquals(all[5], list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvNewsTitle).text.toString())
    }
}
