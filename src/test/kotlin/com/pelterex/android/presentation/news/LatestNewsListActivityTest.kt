/*
 * Opens LatestNewsListActivity for content types 2 and 8 the way the app does.
 * LatestNewsListActivity.start builds its Intent on a bare host activity, and the Intent recorded
 * there is launched. The tests check the first page, paging until an empty page, pull to refresh,
 * opening a detail, the refresh lock while a page loads, and the search button. Titles are read
 * from the API with titles, and requests are counted with NewsApi.asked.
 */
package com.pelterex.android.presentation.news

import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_CONTENT
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_LOADING
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.news.latestnews.LatestNewsListActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.pull
import com.pelterex.android.titles
import com.pelterex.android.waitUntil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The humanity (2) and humanitarian (8) lists, opened with the Intent the "more" buttons build. */
@RunWith(RobolectricTestRunner::class)
class LatestNewsListActivityTest {

    @Before
    fun pointAppAtStandIn() {
        NewsApi.use()
    }

    private fun open(contentType: Int): LatestNewsListActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LatestNewsListActivity.start(host, contentType)
        // start only records the Intent on the host's shadow. Building a second activity from
        // nextStartedActivity is what brings the screen up with its extras.
        return Robolectric.buildActivity(LatestNewsListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun LatestNewsListActivity.list() = findViewById<RecyclerView>(R.id.rvNewsList)

    /** Every title the list holds, scrolling through it. */
    private fun RecyclerView.allTitles(): List<String> = (0 until adapter!!.itemCount).mapNotNull {
        scrollToPosition(it)
        ShadowLooper.idleMainLooper()
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<android.widget.TextView>(R.id.tvNewsTitle)?.text?.toString()
    }

    /** Runs the main looper for [ms]. */
    private fun settle(ms: Long) {
        // This uses wall-clock time and sleeps 10 ms between idles, so work posted from background
        // threads during that time also runs.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    @Test
    fun humanityListLoadsMoreUntilAnEmptyPage() {
        val all = titles("home/humanity-news?limit=100&offset=0")
        // For example, 23 news give (23 + 9) / 10 = 3 pages with news, plus the empty one, so 4
        // requests.
        val pages = (all.size + 9) / 10 + 1 // the pages with news and the empty one after them
        // The result is discarded: the call clears the paths asked so far, which the running total
        // in asked relies on.
        NewsApi.asked()
        var pagesAsked = 0
        // Each call adds to the running total only the humanity-news paths asked since the
        // previous call.
        val asked = { pagesAsked += NewsApi.asked().count { it == "home/humanity-news" }; pagesAsked }
        val screen = open(2)
        screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)
        val list = screen.list()
        val shown = list.shownTexts(R.id.tvNewsTitle)
        assertEquals(all.take(shown.size), shown)

        // scrolling to the end asks for the next offset, page after page, until one comes back empty
        waitUntil {
            // The scroll repeats on every check, because each page that arrives moves the last
            // position further.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            asked() == pages
        }
        assertEquals(all, list.allTitles())
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // After the empty page, a further scroll to the end must ask for nothing within a second.
        settle(1000)
        assertEquals(pages, asked())
    }

    @Test
    fun humanitarianListRefreshesAndOpensDetail() {
        val screen = open(8)
        assertEquals(screen.getString(R.string.label_partnership), screen.supportActionBar!!.title)
        val states = screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)
        val first = titles("home/humanitarian-news?limit=10&offset=0")
        val shown = screen.list().shownTexts(R.id.tvNewsTitle)
        assertEquals(first.take(shown.size), shown)

        screen.findViewById<SwipeRefreshLayout>(R.id.srlNewsList).pull()
        // The pull switches the state to loading at once, before the reload finishes.
        assertEquals(VIEW_STATE_LOADING, states.viewState)
        states.awaitState(VIEW_STATE_CONTENT)
        assertEquals(shown, screen.list().shownTexts(R.id.tvNewsTitle))

        screen.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        // The detail receives the tapped News as a parcelable under key_news_detail.
        assertEquals(first[0], started.getParcelableExtra<News>("key_news_detail")!!.newsTitle)
    }

    @Test
    fun humanitarianNextPageLocksRefreshWhileItLoads() {
        val screen = open(8)
        screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.srlNewsList)
        val list = screen.list()
        val held = TestScheduler()
        // Every request the app subscribes on the io scheduler is queued on held and does not run
        // until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler { held } // the next page's request waits until let go
        try {
            waitUntil {
                list.scrollToPosition(list.adapter!!.itemCount - 1)
                // Refresh is disabled once the next page's request is pending, and it stays
                // disabled while held keeps that request from completing.
                !refresh.isEnabled
            }
            held.triggerActions()
            waitUntil { refresh.isEnabled }
        } finally {
            // Restores the default schedulers, so later tests do not inherit the held one.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun searchButtonOpensNewsSearch() {
        val screen = open(2)
        shadowOf(screen).clickMenuItem(R.id.action_search)
        val started = shadowOf(screen).nextStartedActivity
        assertEquals("com.pelterex.android.presentation.search.SearchContainerActivity", started.component!!.className)
        // The search screen must open with filter type 1. A result of 0 would mean the extra is
        // missing.
        assertEquals(1, started.getIntExtra("key_filter_type", 0))
    }
}
