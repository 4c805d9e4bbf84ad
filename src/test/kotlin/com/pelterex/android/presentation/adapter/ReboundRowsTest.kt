package com.pelterex.android.presentation.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.pelterex.android.R
import com.pelterex.android.domain.home.HomeSubMenu
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.adapter.home.MainSubMenuAdapter
import com.pelterex.android.util.constant.MenuType
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** A row the list recycles shows the item it is bound to next, not what the one before left on it. */
@RunWith(RobolectricTestRunner::class)
class ReboundRowsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

    @Test
    fun searchAndTagRowsShowTheCategoryAgain() {
        listOf(NewsType.NEWS_SEARCH_LIST, NewsType.NEWS_TAG_LIST).forEach { type ->
            val adapter = NewsListAdapter(activity, newsType = type) {}
            adapter.addOrUpdate(listOf(News(newsId = "1", newsTitle = "No category"), News(newsId = "2", newsTitle = "Flood", category = "Disaster")))
            val row = adapter.onCreateViewHolder(parent, BaseEndlessRecyclerAdapter.CONTENT)
            adapter.onBindViewHolder(row, 0)
            adapter.onBindViewHolder(row, 1)
            val category = row.itemView.findViewById<TextView>(R.id.tvNewsCategory)
            // The assertion message carries the type name, so a failure says which list type
            // broke.
            assertEquals(type.name, View.VISIBLE, category.visibility)
            assertEquals("Disaster", category.text.toString())
        }
    }

    @Test
    fun aLinkRowAfterTheCopyrightRowIsEnabledAndLeftAligned() {
        val copyright = String.format(activity.getString(R.string.label_app_copyright), Calendar.getInstance().get(Calendar.YEAR))
        val adapter = MainSubMenuAdapter(activity, listOf(HomeSubMenu(copyright, MenuType.TEXT),
                HomeSubMenu("Editors", MenuType.TEXT, "https://portal.example/editors")))
        val row = adapter.onCreateViewHolder(parent, MenuType.TEXT.type)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        assertTrue(row.itemView.isEnabled)
        assertEquals(Gravity.TOP or Gravity.START, row.itemView.findViewById<TextView>(R.id.tvSubMenu).gravity)
    }
}
