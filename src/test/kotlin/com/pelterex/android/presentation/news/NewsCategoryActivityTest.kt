/*
 * Opens NewsCategoryActivity with the first topic the NewsViewModel returns, launching the Intent
 * that NewsCategoryActivity.start records on a bare host activity. The FlakyApi rule lets a test
 * empty the paths that match a pattern. One test checks a topic's categories, its latest news, and
 * the taps that leave the screen. The other, with categories emptied, checks the pager of the
 * first five news and the paged list of the rest.
 */
package com.pelterex.android.presentation.news

import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_CONTENT
import com.pelterex.android.FlakyApi
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.awaitResult
import com.pelterex.android.data
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.news.newscategory.NewsCategoryActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.news.subcategory.NewsSubCategoryActivity
import com.pelterex.android.titles
import com.pelterex.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A topic's screen, opened with the Intent a topic tap on the News tab builds. */
@RunWith(RobolectricTestRunner::class)
class NewsCategoryActivityTest {

    @get:Rule
    val api = FlakyApi()

    private fun open(): Pair<NewsCategoryActivity, Topic> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The topic is fetched the way the app fetches it, from the view model Koin provides to
        // the host, and the first one is taken.
        val topic = host.viewModelByClass(NewsViewModel::class).value.apply { getNewsTopics() }.topic.awaitResult().data()[0]
        NewsCategoryActivity.start(host, topic)
        // The topic is returned with the screen so that tests can compare against its id, name and
        // slug.
        return Robolectric.buildActivity(NewsCategoryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get() to topic
    }

    private fun RecyclerView.firstRow(): android.view.View {
        // Scrolling first binds the first row again even after the list was scrolled elsewhere.
        waitUntil { scrollToPosition(0); findViewHolderForAdapterPosition(0) != null }
        return findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun categoriesUnderTheLatestNewsOfTheTopic() {
        val (screen, topic) = open()
        assertEquals(topic.name, screen.supportActionBar!!.title)
        screen.states(R.id.msvNewsCategory).awaitState(VIEW_STATE_CONTENT)
        screen.states(R.id.msvLatestNews).awaitState(VIEW_STATE_CONTENT)

        val categories = screen.findViewById<RecyclerView>(R.id.rvNewsCategory)
        assertEquals(titles("news/sub-categories?main_category_id=${topic.id}&limit=10&offset=0", "name"),
                categories.shownTexts(R.id.tvNewsCategory))
        val latest = screen.findViewById<RecyclerView>(R.id.rvLatestNews)
        val shown = latest.shownTexts(R.id.tvNewsTitle)
        // The latest news block asks for five items, and only the rows shown are compared.
        assertEquals(titles("news?slug=${topic.slug}&limit=5&offset=0").take(shown.size), shown)

        categories.firstRow().performClick()
        val sub = shadowOf(screen).nextStartedActivity
        assertEquals(NewsSubCategoryActivity::class.java.name, sub.component!!.className)
        // The sub-category screen gets the tapped category as a parcelable whose id matches the
        // first sub-category served.
        assertEquals(NewsApi.raw("news/sub-categories?main_category_id=${topic.id}&limit=10&offset=0").asJsonArray[0].asJsonObject["id"].asString,
                sub.getParcelableExtra<NewsCategory>("key_sub_category")!!.id)

        latest.firstRow().performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(shown[0], detail.getParcelableExtra<News>("key_news_detail")!!.newsTitle)

        shadowOf(screen).clickMenuItem(R.id.action_search)
        val search = shadowOf(screen).nextStartedActivity
        assertEquals("com.pelterex.android.presentation.search.SearchContainerActivity", search.component!!.className)
        assertEquals(1, search.getIntExtra("key_filter_type", 0))
    }

    @Test
    fun aTopicWithoutCategoriesShowsItsNewsPagedWithAPagerOfTheFirstFive() {
        // This is set before open, so the screen's sub-categories requests come back empty and it
        // takes the layout checked below.
        api.empty = Regex("news/sub-categories")
        // Index 0 matches the first topic that open takes from the view model.
        val topic = NewsApi.raw("news/categories").asJsonArray[0].asJsonObject
        val all = titles("news?slug=${topic["slug"].asString}&limit=100&offset=0")
        // Clears the paths asked so far, so only this screen's news requests are counted below.
        NewsApi.asked()
        val (screen) = open()
        screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)

        val pager = screen.findViewById<ViewPager>(R.id.vpLatestNews)
        val dots = screen.findViewById<LinearLayout>(R.id.indicatorLatestNews)
        // There is one dot per news item in the pager.
        assertEquals(5, dots.childCount)
        pager.setCurrentItem(4, false)
        assertEquals(3, dots.selectedDot())

        val list = screen.findViewById<RecyclerView>(R.id.rvNewsList)
        // The first five news fill the pager, so the list starts with the sixth title.
        assertEquals(all[5], list.firstRow().findViewById<TextView>(R.id.tvNewsTitle).text.toString())
        // For example, 23 news give 3 pages with news plus the empty one, so 4 news requests.
        val pages = (all.size + 9) / 10 + 1 // the pages with news and the empty one after them
        var asked = 0
        waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            // asked is a running total, and each call adds the news paths asked since the previous
            // call.
            asked += NewsApi.asked().count { it == "news" }
            // The list ends up with every news item except the five in the pager, for example 18
            // of 23.
            asked == pages && list.adapter!!.itemCount == all.size - 5
        }
    }
}
