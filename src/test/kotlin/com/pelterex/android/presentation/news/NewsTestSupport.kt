package com.pelterex.android.presentation.news

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.kennyc.view.MultiStateView
import com.pelterex.android.NewsApi
import com.pelterex.android.waitUntil

/** The titles of the stand-in's list at [path] (e.g. "home/popular-news?limit=3&offset=0"). */
fun titles(path: String, key: String = "title") = NewsApi.raw(path).asJsonArray.map { it.asJsonObject[key].asString }

fun Activity.states(id: Int): MultiStateView = findViewById(id)

fun MultiStateView.awaitState(state: Int): MultiStateView = apply { waitUntil { viewState == state } }

/** The text of a view of the state shown, e.g. the error's title (tv_title). */
fun MultiStateView.stateText(id: Int) = getView(viewState)!!.findViewById<TextView>(id).text.toString()

/** The rows the list shows, in adapter order. */
fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }.sortedBy { getChildAdapterPosition(it) }

fun RecyclerView.shownTexts(id: Int) = rows().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

/** Pulls to refresh, as the user's swipe ends: the layout's listener runs. */
fun SwipeRefreshLayout.pull() {
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
