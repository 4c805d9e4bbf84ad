/*
 * Checks the story list reached from Home. open launches the app, passes the splash, waits for the
 * story row's more button, taps it and replays the started Intent. The first five stories go to a
 * pager with dots and the rest to an EndlessStoryAdapter list, whose non-null datas are compared
 * against titles for the same story requests. The rule's rewrite and failing shrink or break story
 * requests, optionally through beforeMore, and NewsApi.asked shows whether paging stops.
 */
package com.pelterex.android.presentation.story

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.kennyc.view.MultiStateView
import com.pelterex.android.FlakyApi
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.all
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.launchLauncher
import com.pelterex.android.passSplash
import com.pelterex.android.pull
import com.pelterex.android.stateText
import com.pelterex.android.presentation.adapter.EndlessStoryAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.tap
import com.pelterex.android.texts
import com.pelterex.android.titles
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The story list, opened from the Home story row, against the news API stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoryListActivityTest {

    @get:Rule
    val api = FlakyApi()
    private lateinit var activity: StoryListActivity

    /**
     * lazy, so the request runs on first use, which in every test comes after rewrite and failing
     * are back to their defaults.
     */
    private val firstPage by lazy { titles("home/story?limit=10&offset=0") }

    private val msv get() = activity.findViewById<MultiStateView>(R.id.msvStory)
    private val list get() = activity.findViewById<RecyclerView>(R.id.rvStory)
    /** The paths the stand-in was asked for since the last call. */
    private fun asked() = NewsApi.asked().toSet()
    /**
     * Null entries in datas are skipped, so only loaded stories are counted and named.
     */
    private fun listed() = (list.adapter as EndlessStoryAdapter).datas.filterNotNull().map { it.title }

    /** Opened as the app opens it: launcher, main screen, the Home story row's "more"; [beforeMore] runs just before the tap. */
    private fun open(beforeMore: () -> Unit = {}) {
        val main = passSplash(launchLauncher())
        // The story row sits at adapter position HomeContentType.STORY.type; the lambda yields
        // null until that row is bound, hence the polling.
        val more = { main.findViewById<RecyclerView>(R.id.rvHomeContent).findViewHolderForAdapterPosition(HomeContentType.STORY.type)?.itemView?.findViewById<View>(R.id.btnMoreStory) }
        waitUntil { more()?.isShown == true }
        beforeMore()
        more()!!.performClick()
        activity = Robolectric.buildActivity(StoryListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Returns on either content or error, so tests that expect an error can use it too.
        waitUntil { msv.viewState != MultiStateView.VIEW_STATE_LOADING }
    }

    @Test
    fun moreThanFiveStoriesSplitBetweenPagerAndList() {
        open()
        // With more than five stories the pager takes the first five (five dots) and the list
        // starts at firstPage[5].
        assertTrue(firstPage.size > 5)
        assertEquals(5, activity.findViewById<LinearLayout>(R.id.indicatorHeadline).childCount)
        assertTrue(firstPage.first() in activity.findViewById<View>(R.id.vpStory).texts())
        assertEquals(firstPage.drop(5), listed())
        assertTrue(firstPage[5] in list.texts())
    }

    @Test
    fun fiveOrFewerStoriesOnlyTheList_aRefreshBringingMoreShowsThePagerAgain() {
        // Set before the tap, so the screen's very first story request already asks for three
        // items.
        open { api.rewrite = { if ("home/story" in it) it.replace("limit=10", "limit=3") else it } }
        val appBar = activity.findViewById<View>(R.id.appBar)
        assertFalse(appBar.isShown)
        assertTrue(list.texts().containsAll(titles("home/story?limit=3&offset=0")))

        api.rewrite = { it }
        activity.findViewById<SwipeRefreshLayout>(R.id.srlStoryList).pull()
        waitUntil { firstPage[5] in list.texts() }
        assertTrue(firstPage.first() in activity.findViewById<View>(R.id.vpStory).texts())
        assertTrue(appBar.isShown)
        waitUntil { !list.isLayoutRequested }
        assertTrue(list.top >= appBar.bottom)
    }

    @Test
    fun theNextPageAppendsAfterARetryFromTheFooter_anEmptyPageEndsPaging() {
        open()
        val nextPage = titles("home/story?limit=10&offset=10")
        // Only the request at offset 10 fails, so the first page loads and the footer shows retry.
        api.failing = Regex("home/story.*offset=10")
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        val retry = { list.scrollToPosition(list.adapter!!.itemCount - 1); list.all().firstOrNull { it.id == R.id.btnLoadMoreRetry && it.isShown } }
        waitUntil { retry() != null }
        api.failing = null
        retry()!!.performClick()
        // E.g. a first page of 10 and a next page of 10 give 5 + 10 = 15 listed stories.
        waitUntil { listed().size == firstPage.size - 5 + nextPage.size }
        assertEquals(firstPage.drop(5) + nextPage, listed())

        val adapter = list.adapter as EndlessStoryAdapter
        // Discards the paths recorded so far, so only requests from the scroll below are
        // collected.
        asked()
        val requests = mutableSetOf<String>()
        list.scrollToPosition(adapter.itemCount - 1)
        // Scrolling to the end asks for another page; the wait ends once a home/story request is
        // seen and loading has stopped. That request must add nothing to the list.
        waitUntil { requests.addAll(asked()); "home/story" in requests && !adapter.loading }
        assertEquals(firstPage.drop(5) + nextPage, listed())
        assertTrue(adapter.datas.last() != null)
        list.scrollToPosition(0)
        waitUntil { true }
        // Scrolling away and back to the end must not request again: after 500 ms nothing new
        // appears in asked().
        list.scrollToPosition(adapter.itemCount - 1)
        val since = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - since > 500 }
        assertEquals(emptySet<String>(), asked())
    }

    @Test
    fun retryAfterAnErrorLoadsTheStories() {
        // The first story request already fails, so open returns on the error state.
        open { api.failing = Regex("home/story") }
        val error = msv.getView(MultiStateView.VIEW_STATE_ERROR)!!
        assertTrue(error.isShown)
        assertEquals(activity.getString(R.string.error_no_internet_connection), msv.stateText(R.id.tv_title))
        api.failing = null
        error.findViewById<View>(R.id.btn_error).performClick()
        waitUntil { firstPage[5] in list.texts() }
        assertEquals(firstPage.drop(5), listed())
    }

    @Test
    fun tappingAStoryOpensItsDetail() {
        open()
        listOf(activity.findViewById<View>(R.id.vpStory) to firstPage.first(), list to firstPage[5]).forEach { (where, title) ->
            where.tap(title)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(NewsDetailActivity::class.java.name, intent.component!!.className)
            // The Story is found by type among all extras, not by key; single requires exactly
            // one.
            assertEquals(title, intent.extras!!.let { b -> b.keySet().map { b.get(it) } }.filterIsInstance<Story>().single().title)
        }
    }

    @Test
    fun searchMenuOpensNewsSearchAndUpGoesBack() {
        open()
        shadowOf(activity).clickMenuItem(R.id.action_search)
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(SearchContainerActivity::class.java.name, intent.component!!.className)
        // A default of -1 makes a missing key_filter_type extra fail.
        assertEquals(FilterType.NEWS_FILTER.type, intent.getIntExtra("key_filter_type", -1))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Up finishes the screen rather than starting another one.
        assertTrue(activity.isFinishing)
    }
}
