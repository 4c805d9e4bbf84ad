package com.pelterex.android.presentation.story

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kennyc.view.MultiStateView
import com.pelterex.android.NewsApi
import com.pelterex.android.NewsApiFront
import com.pelterex.android.R
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.presentation.adapter.EndlessStoryAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.stubs.newsapi.NewsApiStandIn
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoryListActivityTest {

    private val front = NewsApiFront()
    private lateinit var activity: StoryListActivity

    @Before
    fun pointAppAtFront() {
        front.use()
    }

    @After
    fun stopFront() = front.shutdown()

    private fun titles(path: String) = NewsApi.raw(path).asJsonArray.map { it.asJsonObject["title"].asString }
    private val firstPage get() = titles("home/story?limit=10&offset=0")

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    private fun View.texts() = all().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    private fun View.tap(text: String) {
        var view = all().first { it is TextView && it.isShown && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private val msv get() = activity.findViewById<MultiStateView>(R.id.msvStory)
    private val list get() = activity.findViewById<RecyclerView>(R.id.rvStory)
    private fun listed() = (list.adapter as EndlessStoryAdapter).datas.filterNotNull().map { it.title }

    /** Opened as the Home story row's "more" opens it: by the Intent StoryListActivity.start builds. */
    private fun open() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        StoryListActivity.start(home)
        val intent = shadowOf(home).nextStartedActivity
        activity = Robolectric.buildActivity(StoryListActivity::class.java, intent).setup().get()
        waitUntil { msv.viewState != MultiStateView.VIEW_STATE_LOADING }
    }

    @Test
    fun moreThanFiveStoriesSplitBetweenPagerAndList() {
        open()
        assertTrue(firstPage.size > 5)
        assertEquals(5, activity.findViewById<LinearLayout>(R.id.indicatorHeadline).childCount)
        assertTrue(firstPage.first() in activity.findViewById<View>(R.id.vpStory).texts())
        assertEquals(firstPage.drop(5), listed())
        assertTrue(firstPage[5] in list.texts())
    }

    @Test
    fun fiveOrFewerStoriesOnlyTheList() {
        val data = JsonParser().parse(NewsApiStandIn.defaultDataFile().readText()).asJsonObject
        val content = data.getAsJsonArray("content")
        content.filter { (it as JsonObject)["type"].asString == "story" }.drop(3).forEach { content.remove(it) }
        val stories = content.map { it as JsonObject }.filter { it["type"].asString == "story" }.map { it["title"].asString }
        val file = File.createTempFile("newsapi-3-stories", ".json").apply { writeText(data.toString()); deleteOnExit() }
        val fewer = NewsApiStandIn(file).apply { start() }
        System.setProperty("pelterex.api.url", fewer.url)
        try {
            open()
            assertFalse(activity.findViewById<View>(R.id.appBar).isShown)
            assertTrue(list.texts().containsAll(stories))
        } finally {
            fewer.shutdown()
        }
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPage() {
        open()
        val nextPage = titles("home/story?limit=10&offset=10")
        assertTrue(nextPage.isNotEmpty())
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { listed().size == firstPage.size - 5 + nextPage.size }
        assertEquals(firstPage.drop(5) + nextPage, listed())
    }

    @Test
    fun retryAfterAnErrorLoadsTheStories() {
        front.failing += "home/story"
        open()
        val error = msv.getView(MultiStateView.VIEW_STATE_ERROR)!!
        assertTrue(error.isShown)
        front.failing.clear()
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
            assertEquals(title, intent.extras!!.let { b -> b.keySet().map { b.get(it) } }.filterIsInstance<Story>().single().title)
        }
    }

    @Test
    fun searchMenuOpensNewsSearchAndUpGoesBack() {
        open()
        shadowOf(activity).clickMenuItem(R.id.action_search)
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(SearchContainerActivity::class.java.name, intent.component!!.className)
        assertEquals(FilterType.NEWS_FILTER.type, intent.getIntExtra("key_filter_type", -1))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
