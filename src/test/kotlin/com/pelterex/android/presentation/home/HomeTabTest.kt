/*
 * Opens the main screen from the launcher through the splash, then checks the Home tab's rows
 * against NewsApi. A row is found by the adapter position equal to its HomeContentType's type
 * value. Loading counts as done once the refresh layout holds at least ten MultiStateViews and
 * none of them is loading. Taps go through the tap helper, so the nearest clickable ancestor of a
 * shown text gets the click. Started Intents are taken one at a time from the activity's shadow,
 * so each check consumes the Intent its preceding action started. The FlakyApi rule fails or
 * rewrites chosen requests, and asked() reports which Home paths were requested.
 */
package com.pelterex.android.presentation.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.kennyc.view.MultiStateView
import com.pelterex.android.FlakyApi
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.all
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.launchLauncher
import com.pelterex.android.passSplash
import com.pelterex.android.presentation.news.latestnews.LatestNewsListActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.story.StoryListActivity
import com.pelterex.android.presentation.subscribe.SubscribeNewsletterActivity
import com.pelterex.android.presentation.webview.WebViewActivity
import com.pelterex.android.pull
import com.pelterex.android.tap
import com.pelterex.android.texts
import com.pelterex.android.titles
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.HomeContentType.*
import com.pelterex.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Home tab (tab 0 of the main screen), reached from the launcher, against the news API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    @get:Rule
    val api = FlakyApi()
    private lateinit var main: Activity

    private val headline = "home/headline-news?limit=4&offset=0"
    /**
     * Row paths in the order the rows must appear on screen, each with the query the app is
     * expected to send. Tests pick rows from this list by index.
     */
    private val rowPaths = listOf(headline, "home/trending", "home/humanity-news?limit=6&offset=0",
            "home/popular-news?limit=4&offset=0", "home/editor-choice-news?limit=4&offset=0", "home/column?limit=4&offset=0",
            "home/humanitarian-news?limit=4&offset=0", "home/other-news", "home/video", "home/story?limit=4&offset=0")

    private fun items(path: String) = NewsApi.raw(path).asJsonArray.map { it.asJsonObject }

    private val home get() = main.findViewById<SwipeRefreshLayout>(R.id.srlHome)
    /**
     * Uses !!, so the test fails at once if no holder exists at that position.
     */
    private fun row(type: HomeContentType) = main.findViewById<RecyclerView>(R.id.rvHomeContent).findViewHolderForAdapterPosition(type.type)!!.itemView
    /**
     * Requiring at least ten MultiStateViews makes the wait cover the rows being created, not only
     * their states leaving loading.
     */
    private fun loaded() = home.all().filterIsInstance<MultiStateView>().let { it.size >= 10 && it.none { msv -> msv.viewState == MultiStateView.VIEW_STATE_LOADING } }
    private fun openHome() {
        main = passSplash(launchLauncher())
        waitUntil { loaded() }
    }
    private fun started(): Intent = shadowOf(main).nextStartedActivity
    /**
     * Collects every extra value regardless of key, so a test can find a News, OtherNews or Story
     * by its type without naming the key.
     */
    private fun Intent.extraValues() = extras!!.let { b -> b.keySet().map { b.get(it) } }
    /** The Home paths the stand-in was asked for since the last call. */
    private fun asked() = NewsApi.asked().filter { it.startsWith("home/") }.toSet()

    @Test
    fun rowsShowTheStandInsDataInHomeContentTypeOrder() {
        openHome()
        val texts = home.texts()
        // Checks order starting at the live-streaming title: each row's first title must appear
        // after the previous match in the flattened texts. For example, with the live title at
        // index 3 and the headline's first title at index 5, drop(4) finds it at 1, and at becomes
        // 5.
        var at = texts.indexOf(titles("home/live-streaming").single())
        rowPaths.forEach { path ->
            val next = texts.drop(at + 1).indexOf(titles(path).first())
            assertTrue("row $path after the one before", next >= 0)
            at += next + 1
        }
        // One indicator dot per headline title.
        assertEquals(titles(headline).size, home.findViewById<LinearLayout>(R.id.indicatorHeadline).childCount)
        val sides = items("home/banner").map { it["position"].asString }
        // Each banner side's image must be shown exactly when the banner answer has an item with
        // that position.
        assertEquals("left" in sides, row(BANNER_LEFT).findViewById<View>(R.id.imgBanner).isShown)
        assertEquals("right" in sides, row(BANNER_RIGHT).findViewById<View>(R.id.imgBanner).isShown)
        assertTrue(row(VIDEO).findViewById<View>(R.id.indicatorVideo).isShown)
    }

    @Test
    fun tapsOpenTheirScreens() {
        openHome()
        // Tapping each of these rows must open NewsDetailActivity with a News extra whose title is
        // the tapped title.
        mapOf(HEADLINE to headline, HUMANITY_NEWS to rowPaths[2], POPULAR_NEWS to rowPaths[3], EDITORS_CHOICE to rowPaths[4],
                HUMANITARIAN to rowPaths[6]).forEach { (type, path) ->
            val title = titles(path).first()
            row(type).tap(title)
            started().let {
                assertEquals(NewsDetailActivity::class.java.name, it.component!!.className)
                assertEquals(title, it.extraValues().filterIsInstance<News>().single().newsTitle)
            }
        }
        val column = items(rowPaths[5]).first()
        row(COLUMN).tap(column["title"].asString)
        // A column tap carries the column id among the extras, not a News object.
        started().let { assertEquals(NewsDetailActivity::class.java.name, it.component!!.className); assertTrue(column["id"].asString in it.extraValues()) }
        val other = titles("home/other-news").first()
        row(OTHER_NEWS).tap(other)
        assertEquals(other, started().extraValues().filterIsInstance<OtherNews>().single().title)

        val topic = items("home/trending").first()
        row(TRENDING_TOPIC).tap(topic["title"].asString)
        started().let { assertEquals(WebViewActivity::class.java.name, it.component!!.className); assertEquals(topic["url"].asString, it.getStringExtra("key_url")) }
        row(BANNER_LEFT).findViewById<View>(R.id.imgBanner).performClick()
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(items("home/banner").first { b -> b["position"].asString == "left" }["url"].asString, it.dataString) }
        val video = items("home/video").first()
        row(VIDEO).tap(video["title"].asString)
        assertEquals(video["url"].asString, started().dataString)

        val more = main.getString(R.string.home_action_more)
        // Each row's More link must open LatestNewsListActivity with key_content_type equal to the
        // paired value. The Column row's More instead switches the main pager to page 4.
        mapOf(HUMANITY_NEWS to 2, HUMANITARIAN to 8).forEach { (type, contentType) ->
            row(type).tap(more)
            started().let { assertEquals(LatestNewsListActivity::class.java.name, it.component!!.className); assertEquals(contentType, it.getIntExtra("key_content_type", 0)) }
        }
        row(COLUMN).tap(more)
        assertEquals(4, main.findViewById<ViewPager>(R.id.vpMain).currentItem)
    }

    @Test
    fun storyRowShowsStoriesAndItsMoreOpensTheStoryList() {
        openHome()
        val story = titles("home/story?limit=4&offset=0").first()
        row(STORY).tap(story)
        assertEquals(story, started().extraValues().filterIsInstance<Story>().single().title)
        row(STORY).tap(main.getString(R.string.home_action_more))
        assertEquals(StoryListActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun liveBarShowsTheStreamAndOpensActTvOrTheBrowser_subscribeOpensTheNewsletter() {
        openHome()
        val live = items("home/live-streaming").single()
        // With no matching activity registered yet, tapping the live title starts an Intent whose
        // data is the stream URL.
        home.tap(live["title"].asString)
        assertEquals(live["url"].asString, started().dataString)

        val actTv = main.getString(R.string.package_act_tv)
        val component = ComponentName(actTv, "$actTv.Main")
        // Registers a launcher activity for the actTv package so the package manager reports it.
        // The same tap must then start that package with key_to_act_tv set.
        shadowOf(main.packageManager).apply {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        home.tap(live["title"].asString)
        started().let { assertEquals(actTv, it.component!!.packageName); assertTrue(it.getBooleanExtra("key_to_act_tv", false)) }

        home.findViewById<View>(R.id.btnSubscribe).performClick()
        assertEquals(SubscribeNewsletterActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun aFailedRowRetriesAlone_refreshReloadsEveryRow() {
        api.failing = Regex("home/trending")
        openHome()
        val error = row(TRENDING_TOPIC).findViewById<MultiStateView>(R.id.msvTrendingTopic).getView(MultiStateView.VIEW_STATE_ERROR)!!
        assertTrue(error.isShown)
        assertTrue(main.getString(R.string.error_no_internet_connection) in error.texts())

        api.failing = null
        val topic = titles("home/trending").first()
        // Called once to clear the paths asked for during loading, so the next asked() holds only
        // what the retry requests.
        asked()
        error.findViewById<View>(R.id.btn_error).performClick()
        waitUntil { topic in row(TRENDING_TOPIC).texts() }
        // Only the trending row may be requested again.
        assertEquals(setOf("home/trending"), asked())

        home.pull()
        // The refresh must request every row path, compared without its query, plus live streaming
        // and banner. Results are gathered across polls, because each asked() returns only what
        // came since the previous call.
        val every = (rowPaths.map { it.substringBefore('?') } + listOf("home/live-streaming", "home/banner")).toSet()
        val reloaded = mutableSetOf<String>()
        waitUntil { reloaded.addAll(asked()); reloaded.containsAll(every) && loaded() }
        assertEquals(every, reloaded)
        assertTrue(topic in row(TRENDING_TOPIC).texts())
    }

    @Test
    fun anEmptyAnswerShowsTheEmptyState() {
        // Moves only the popular-news offset to 1000. That row must then show its empty state with
        // the empty-news message.
        api.rewrite = { if ("home/popular-news" in it) it.replace("offset=0", "offset=1000") else it }
        openHome()
        val empty = row(POPULAR_NEWS).findViewById<MultiStateView>(R.id.msvPopularNews).getView(MultiStateView.VIEW_STATE_EMPTY)!!
        assertTrue(empty.isShown)
        assertTrue(main.getString(R.string.error_empty_news) in empty.texts())
    }
}
