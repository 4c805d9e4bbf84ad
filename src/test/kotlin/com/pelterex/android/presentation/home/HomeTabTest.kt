package com.pelterex.android.presentation.home

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.kennyc.view.MultiStateView
import com.pelterex.android.NewsApi
import com.pelterex.android.NewsApiFront
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.presentation.news.latestnews.LatestNewsListActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.story.StoryListActivity
import com.pelterex.android.presentation.subscribe.SubscribeNewsletterActivity
import com.pelterex.android.presentation.webview.WebViewActivity
import com.pelterex.android.util.RxBus
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.HomeContentType.*
import com.pelterex.android.util.event.ColumnEvent
import com.pelterex.android.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Test-only host: the Home tab as MainActivity's tab 0 holds it (MainActivity is not in the build yet). */
class HomeHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(android.R.id.content, HomeContainerFragment()).commitNow()
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private val front = NewsApiFront()
    private lateinit var activity: HomeHostActivity

    @Before
    fun pointAppAtFront() {
        front.use()
    }

    @After
    fun stopFront() = front.shutdown()

    private val headline = "home/headline-news?limit=4&offset=0"
    private val rowPaths = listOf(headline, "home/trending", "home/humanity-news?limit=6&offset=0",
            "home/popular-news?limit=4&offset=0", "home/editor-choice-news?limit=4&offset=0", "home/column?limit=4&offset=0",
            "home/humanitarian-news?limit=4&offset=0", "home/other-news", "home/video", "home/story?limit=4&offset=0")

    private fun items(path: String) = NewsApi.raw(path).asJsonArray.map { it.asJsonObject }
    private fun titles(path: String) = items(path).map { it["title"].asString }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    private fun View.texts() = all().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    private fun View.tap(text: String) {
        var view = all().first { it is TextView && it.isShown && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private val root get() = activity.window.decorView
    private fun row(type: HomeContentType) = root.findViewById<RecyclerView>(R.id.rvHomeContent).findViewHolderForAdapterPosition(type.type)!!.itemView
    private fun loaded() = root.all().filterIsInstance<MultiStateView>().let { it.size >= 10 && it.none { msv -> msv.viewState == MultiStateView.VIEW_STATE_LOADING } }
    private fun openHome() {
        activity = Robolectric.buildActivity(HomeHostActivity::class.java).setup().get()
        waitUntil { loaded() }
    }
    private fun started(): Intent = shadowOf(activity).nextStartedActivity
    private fun Intent.extraValues() = extras!!.let { b -> b.keySet().map { b.get(it) } }

    @Test
    fun rowsShowTheStandInsDataInHomeContentTypeOrder() {
        openHome()
        val texts = root.texts()
        var at = texts.indexOf(titles("home/live-streaming").single())
        rowPaths.forEach { path ->
            val next = texts.drop(at + 1).indexOf(titles(path).first())
            assertTrue("row $path after the one before", next >= 0)
            at += next + 1
        }
        assertEquals(titles(headline).size, root.findViewById<LinearLayout>(R.id.indicatorHeadline).childCount)
        val sides = items("home/banner").map { it["position"].asString }
        assertEquals("left" in sides, row(BANNER_LEFT).findViewById<View>(R.id.imgBanner).isShown)
        assertEquals("right" in sides, row(BANNER_RIGHT).findViewById<View>(R.id.imgBanner).isShown)
        assertTrue(row(VIDEO).findViewById<View>(R.id.indicatorVideo).isShown)
    }

    @Test
    fun tapsOpenTheirScreens() {
        openHome()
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

        val more = activity.getString(R.string.home_action_more)
        mapOf(HUMANITY_NEWS to 2, HUMANITARIAN to 8).forEach { (type, contentType) ->
            row(type).tap(more)
            started().let { assertEquals(LatestNewsListActivity::class.java.name, it.component!!.className); assertEquals(contentType, it.getIntExtra("key_content_type", 0)) }
        }
        val events = RxBus.observe(ColumnEvent::class.java).test()
        row(COLUMN).tap(more)
        events.assertValueCount(1)
    }

    @Test
    fun storyRowShowsStoriesAndItsMoreOpensTheStoryList() {
        openHome()
        val stories = titles("home/story?limit=4&offset=0")
        assertTrue(row(STORY).texts().containsAll(stories.take(1)))
        row(STORY).tap(stories.first())
        assertEquals(stories.first(), started().extraValues().filterIsInstance<Story>().single().title)
        row(STORY).tap(activity.getString(R.string.home_action_more))
        assertEquals(StoryListActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun liveBarShowsTheStreamAndOpensActTvOrTheBrowser_subscribeOpensTheNewsletter() {
        openHome()
        val live = items("home/live-streaming").single()
        root.tap(live["title"].asString)
        assertEquals(live["url"].asString, started().dataString)

        val actTv = activity.getString(R.string.package_act_tv)
        val component = ComponentName(actTv, "$actTv.Main")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        root.tap(live["title"].asString)
        started().let { assertEquals(actTv, it.component!!.packageName); assertTrue(it.getBooleanExtra("key_to_act_tv", false)) }

        root.findViewById<View>(R.id.btnSubscribe).performClick()
        assertEquals(SubscribeNewsletterActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun refreshReloadsEveryRow_aFailedRowRetriesAlone() {
        front.failing += "home/trending"
        openHome()
        val error = row(TRENDING_TOPIC).findViewById<MultiStateView>(R.id.msvTrendingTopic).getView(MultiStateView.VIEW_STATE_ERROR)!!
        assertTrue(error.isShown)
        assertTrue(activity.getString(R.string.error_no_internet_connection) in error.texts())

        front.failing.clear()
        front.asked.clear()
        error.findViewById<View>(R.id.btn_error).performClick()
        val topic = titles("home/trending").first()
        waitUntil { topic in row(TRENDING_TOPIC).texts() }
        assertEquals(setOf("home/trending"), front.asked.toSet())

        front.asked.clear()
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(root.findViewById<SwipeRefreshLayout>(R.id.srlHome), "mListener").onRefresh()
        val every = rowPaths.map { it.substringBefore('?') } + listOf("home/live-streaming", "home/banner")
        waitUntil { front.asked.containsAll(every) && loaded() }
        assertEquals(every.toSet(), front.asked.toSet())
        assertTrue(topic in row(TRENDING_TOPIC).texts())
    }

    @Test
    fun anEmptyAnswerShowsTheEmptyState() {
        front.empty += "home/popular-news"
        openHome()
        val empty = row(POPULAR_NEWS).findViewById<MultiStateView>(R.id.msvPopularNews).getView(MultiStateView.VIEW_STATE_EMPTY)!!
        assertTrue(empty.isShown)
        assertTrue(activity.getString(R.string.error_empty_news) in empty.texts())
    }
}
