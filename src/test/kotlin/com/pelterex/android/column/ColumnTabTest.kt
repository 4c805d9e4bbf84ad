/*
 * Checks the Columns tab of the main screen against column pages read from NewsApi, with the
 * FlakyApi rule letting a test fail or rewrite the column request. The main activity is built
 * lazily on first use from the Intent MainActivity.start records, and its tab at index 4 is
 * selected. The view getters look their views up again on every call. Each page's first two
 * columns are expected in the horizontal strip and the rest in the vertical list. Tests poll with
 * waitUntil until the list holds titles before they assert.
 */
package com.pelterex.android.column

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.kennyc.view.MultiStateView
import com.pelterex.android.FlakyApi
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.presentation.adapter.EndlessNewsAdapter
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.pull
import com.pelterex.android.stateText
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Columns tab, reached through MainActivity's tab 4, against the news API stand-in (through [FlakyApi] where a test
 * breaks or trims an answer).
 */
@RunWith(RobolectricTestRunner::class)
class ColumnTabTest {

    @get:Rule
    val api = FlakyApi()

    /**
     * Because this is lazy, the screen opens only when a test first reads a view, after it has set
     * api.failing or api.rewrite, so the very first load already sees those settings.
     */
    private val activity by lazy { openMain().also { it.findViewById<TabLayout>(R.id.tabsMain).getTabAt(4)!!.select() } }

    /** The main screen, started by the Intent MainActivity.start builds. */
    private fun openMain(): MainActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainActivity.start(caller)
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private val strip get() = activity.findViewById<RecyclerView>(R.id.rvLatestColumns)
    private val list get() = activity.findViewById<RecyclerView>(R.id.rvColumns)
    private val appBar get() = activity.findViewById<AppBarLayout>(R.id.appBar)
    private val states get() = activity.findViewById<MultiStateView>(R.id.msvColumns)

    /**
     * Reads titles from the adapter's data rather than from the rows, so items that are not laid
     * out count too. Null items and items without a title are dropped, and an adapter that is not
     * an EndlessNewsAdapter gives an empty list.
     */
    private fun RecyclerView.titles(): List<String> =
            (adapter as? EndlessNewsAdapter)?.datas?.mapNotNull { it?.newsTitle } ?: emptyList()

    /** The title the first row shows on screen. */
    private fun RecyclerView.firstShownTitle() = getChildAt(0).findViewById<TextView>(R.id.tvTitleColumn).text.toString()

    /**
     * One page of column titles read straight from NewsApi, using the limit and offset query the
     * screen is expected to send. The limit defaults to 10.
     */
    private fun columns(offset: Int, limit: Int = 10) =
            NewsApi.raw("home/column?limit=$limit&offset=$offset").asJsonArray.map { it.asJsonObject["title"].asString }

    /**
     * The content state alone is not enough, because the list must also hold at least one title.
     */
    private fun loaded() = states.viewState == MultiStateView.VIEW_STATE_CONTENT && list.titles().isNotEmpty()

    @Test
    fun firstTwoColumnsGoToTheStripAndTheRestToTheList() {
        waitUntil { loaded() }
        val page = columns(0)
        assertEquals(View.VISIBLE, appBar.visibility)
        assertEquals(page.take(2), strip.titles())
        assertEquals(page.drop(2), list.titles())
        assertEquals(page[0], strip.firstShownTitle())
        assertEquals(page[2], list.firstShownTitle())
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPage() {
        waitUntil { loaded() }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        val all = columns(0, limit = 100)
        // The list leaves out the strip's two items, so loading every column (asked for as one
        // page of 100) is complete once the list holds all.size - 2 titles.
        waitUntil { list.titles().size == all.size - 2 }
        assertEquals(all.drop(2), list.titles())
    }

    @Test
    fun refreshShowsWhatAFirstLoadShows() {
        // at first the server has two columns only: no strip
        api.rewrite = { if ("offset=0" in it) it.replace("limit=10", "limit=2") else it.replace(Regex("offset=\\d+"), "offset=1000") }
        waitUntil { loaded() }
        assertEquals(View.GONE, appBar.visibility)
        assertEquals(columns(0, limit = 2), list.titles())

        // Restores the unchanged path. The pull runs twice so that the second refresh must also
        // end with the strip filled and the list holding the page minus its first two, not
        // appended to the previous result.
        api.rewrite = { it }
        val page = columns(0)
        repeat(2) {
            activity.findViewById<SwipeRefreshLayout>(R.id.srlColumn).pull()
            waitUntil { loaded() && list.titles().size == page.size - 2 }
            assertEquals(View.VISIBLE, appBar.visibility)
            assertEquals(page.take(2), strip.titles())
            assertEquals(page.drop(2), list.titles())
        }
    }

    @Test
    fun retryAfterAnErrorLoadsTheColumns() {
        // Requests whose path matches home/column fail until failing is cleared. The error state's
        // title must then show the no-connection message.
        api.failing = Regex("home/column")
        waitUntil { states.viewState == MultiStateView.VIEW_STATE_ERROR }
        assertEquals(activity.getString(R.string.error_no_internet_connection), states.stateText(R.id.tv_title))
        api.failing = null
        // The retry button sits inside the error state's own view, so it is reached through
        // getView for VIEW_STATE_ERROR.
        states.getView(MultiStateView.VIEW_STATE_ERROR)!!.findViewById<View>(R.id.btn_error).performClick()
        waitUntil { loaded() }
        assertEquals(columns(0).drop(2), list.titles())
    }

    @Test
    fun tappingAColumnOpensItsDetail() {
        waitUntil { loaded() }
        val ids = NewsApi.raw("home/column?limit=10&offset=0").asJsonArray.map { it.asJsonObject["id"].asString }
        // The strip's first row is column 0 and the list's first row is column 2, because the list
        // starts after the strip's two. Tapping each must start NewsDetailActivity with that id
        // under KEY_COLUMN_ID.
        listOf(strip to ids[0], list to ids[2]).forEach { (rv, id) ->
            rv.getChildAt(0).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
            assertEquals(id, started.getStringExtra(BundleKeys.KEY_COLUMN_ID))
        }
    }
}
