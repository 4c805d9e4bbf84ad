/*
 * Opens MainActivity on its second tab and checks each section of the NewsContainerFragment: the
 * latest-news carousel and its dots, the news list, topics, popular and editors' choice. openTab
 * stores the activity in main, so tests can pop the Intents it starts, and returns the fragment's
 * root view, through which every lookup goes. Expected contents come from titles and NewsApi.raw
 * for the same paths the screen requests. The rule's failing and empty patterns produce the error
 * and empty states.
 */
package com.pelterex.android.presentation.news

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.kennyc.view.MultiStateView
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_CONTENT
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_EMPTY
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_ERROR
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_LOADING
import com.pelterex.android.FlakyApi
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.presentation.news.latestnews.LatestNewsListActivity
import com.pelterex.android.presentation.news.newscategory.NewsCategoryActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.pull
import com.pelterex.android.stateText
import com.pelterex.android.titles
import com.pelterex.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

/** The News tab (MainActivity's tab 1: NewsFragment in its container) against the news API stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewsTabTest {

    /**
     * Path that both the carousel and the news list are compared against: four items from offset
     * 0.
     */
    private val humanity = "home/humanity-news?limit=4&offset=0"

    @get:Rule
    val api = FlakyApi()

    /**
     * Set by openTab; tests read shadowOf(main) only after opening.
     */
    private lateinit var main: MainActivity

    /** The News tab: MainActivity started by the Intent MainActivity.start builds, tab 1 selected. */
    private fun openTab(): View {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainActivity.start(caller)
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The fragment lookup below expects a NewsContainerFragment after this selection; first
        // throws NoSuchElementException and view!! throws NullPointerException if it is absent or
        // has no view.
        main.findViewById<TabLayout>(R.id.tabsMain).getTabAt(1)!!.select()
        return main.supportFragmentManager.fragments.first { it is NewsContainerFragment }.view!!
    }

    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    private fun View.states(id: Int) = findViewById<MultiStateView>(id)

    @Test
    fun latestCarouselWithDotsFollowingTheSnappedItem() {
        val tab = openTab()
        tab.states(R.id.msvLatestNews).awaitState(VIEW_STATE_CONTENT)
        val carousel = tab.list(R.id.rvLatestNews)
        val expected = titles(humanity)
        assertEquals(expected.size, carousel.adapter!!.itemCount)
        // Only as many titles as the carousel has laid-out rows are compared, since it shows part
        // of its items at once.
        assertEquals(expected.take(carousel.childCount), carousel.shownTexts(R.id.tvNewsTitle))
        val dots = tab.findViewById<LinearLayout>(R.id.indicatorHeadline)
        assertEquals(expected.size, dots.childCount)
        assertEquals(0, dots.selectedDot())

        carousel.scrollBy(carousel.width, 0)
        waitUntil { true }
        // The centred row is the one whose midpoint is nearest the carousel's middle, e.g. 540 for
        // a width of 1080; the selected dot must equal its adapter position.
        val centred = carousel.rows().minBy { abs((it.left + it.right) / 2 - carousel.width / 2) }
        assertNotEquals(0, dots.selectedDot())
        assertEquals(carousel.getChildAdapterPosition(centred), dots.selectedDot())
    }

    @Test
    fun newsListItemOpensDetailAndMoreOpensTheHumanityList() {
        val tab = openTab()
        tab.states(R.id.msvNews).awaitState(VIEW_STATE_CONTENT)
        val list = tab.list(R.id.rvNews)
        assertEquals(titles(humanity), list.shownTexts(R.id.tvNewsTitle))

        // rows() is in adapter order, so rows()[1] is the second humanity item, and its raw JSON
        // id must equal the newsId extra.
        list.rows()[1].performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(NewsApi.raw(humanity).asJsonArray[1].asJsonObject["id"].asString,
                detail.getParcelableExtra<News>("key_news_detail")!!.newsId)

        tab.findViewById<View>(R.id.btnMoreNews).performClick()
        val more = shadowOf(main).nextStartedActivity
        assertEquals(LatestNewsListActivity::class.java.name, more.component!!.className)
        // A default of 0 makes a missing key_content_type extra fail the check against 2.
        assertEquals(2, more.getIntExtra("key_content_type", 0))
    }

    @Test
    fun topicTapOpensItsCategoryScreen() {
        val tab = openTab()
        tab.states(R.id.msvNewsTopics).awaitState(VIEW_STATE_CONTENT)
        val topics = tab.list(R.id.rvNewsTopics)
        assertEquals(titles("news/categories", "name"), topics.shownTexts(R.id.tvNewsTopic))

        topics.rows()[2].performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NewsCategoryActivity::class.java.name, started.component!!.className)
        // The topic extra is matched by slug against the third raw category, the row just tapped.
        assertEquals(NewsApi.raw("news/categories").asJsonArray[2].asJsonObject["slug"].asString,
                started.getParcelableExtra<Topic>("key_topic")!!.slug)
    }

    @Test
    fun popularAndEditorsChoiceOpenTheirDetail() {
        val tab = openTab()
        tab.states(R.id.msvPopularNews).awaitState(VIEW_STATE_CONTENT)
        tab.states(R.id.msvEditorsChoices).awaitState(VIEW_STATE_CONTENT)
        val popular = tab.list(R.id.rvPopularNews)
        val editors = tab.list(R.id.rvEditorsChoices)
        assertEquals(titles("home/popular-news?limit=3&offset=0"), popular.shownTexts(R.id.tvTitlePopular))
        assertEquals(titles("home/editor-choice-news?limit=4&offset=0"), editors.shownTexts(R.id.tvTitleEditorChoice))

        // Both lists run the same check; only the title view id differs between them.
        for (list in listOf(popular, editors)) {
            list.rows()[0].performClick()
            val started = shadowOf(main).nextStartedActivity
            assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
            assertEquals(list.rows()[0].findViewById<android.widget.TextView>(
                    if (list === popular) R.id.tvTitlePopular else R.id.tvTitleEditorChoice).text.toString(),
                    started.getParcelableExtra<News>("key_news_detail")!!.newsTitle)
        }
    }

    @Test
    fun pullToRefreshReloadsEverySection() {
        val tab = openTab()
        val sections = listOf(R.id.msvLatestNews, R.id.msvNews, R.id.msvNewsTopics, R.id.msvPopularNews, R.id.msvEditorsChoices)
        sections.forEach { tab.states(it).awaitState(VIEW_STATE_CONTENT) }

        tab.findViewById<SwipeRefreshLayout>(R.id.srlNews).pull()
        // Right after the pull, every section must be loading at once, before any reload finishes.
        sections.forEach { assertEquals(VIEW_STATE_LOADING, tab.states(it).viewState) }
        sections.forEach { tab.states(it).awaitState(VIEW_STATE_CONTENT) }
        assertEquals(titles(humanity), tab.list(R.id.rvNews).shownTexts(R.id.tvNewsTitle))
    }

    @Test
    fun failedSectionRetriesAndEmptySectionsSaySo() {
        // Humanity-news requests fail, while popular-news and categories answer with no items.
        api.failing = Regex("home/humanity-news")
        api.empty = Regex("home/popular-news|news/categories")
        val tab = openTab()
        val latest = tab.states(R.id.msvLatestNews).awaitState(VIEW_STATE_ERROR)
        assertEquals(main.getString(R.string.error_no_internet_connection), latest.stateText(R.id.tv_title))
        val popular = tab.states(R.id.msvPopularNews).awaitState(VIEW_STATE_EMPTY)
        assertEquals(main.getString(R.string.error_empty_news), popular.stateText(R.id.tv_error))
        // The topics section with no items is expected to be hidden outright (GONE) rather than to
        // show an empty state.
        waitUntil { tab.states(R.id.msvNewsTopics).visibility == View.GONE }

        api.failing = null
        // A single retry on the carousel's error button must also bring msvNews to content; both
        // read humanity-news.
        latest.getView(VIEW_STATE_ERROR)!!.findViewById<View>(R.id.btn_error).performClick()
        latest.awaitState(VIEW_STATE_CONTENT)
        tab.states(R.id.msvNews).awaitState(VIEW_STATE_CONTENT)
        assertEquals(titles(humanity), tab.list(R.id.rvNews).shownTexts(R.id.tvNewsTitle))
    }
}
