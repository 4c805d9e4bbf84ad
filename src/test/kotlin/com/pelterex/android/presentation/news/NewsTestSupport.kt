/*
 * Helpers the news tests use to block until a MultiStateView reaches a state and to read what a
 * RecyclerView or a row of page dots currently shows.
 */
package com.pelterex.android.presentation.news

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kennyc.view.MultiStateView
import com.pelterex.android.R
import com.pelterex.android.waitUntil

fun Activity.states(id: Int): MultiStateView = findViewById(id)

/**
 * apply returns the same view, so states(...).awaitState(...) can be kept and polled again.
 */
fun MultiStateView.awaitState(state: Int): MultiStateView = apply { waitUntil { viewState == state } }

/** The rows the list shows, in adapter order. */
fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }.sortedBy { getChildAdapterPosition(it) }

/**
 * Rows lacking a view with that id are skipped, so the list can be shorter than rows().
 */
fun RecyclerView.shownTexts(id: Int) = rows().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

/** The position of the dot these page dots show selected. */
fun LinearLayout.selectedDot(): Int {
    val selected = resources.getDrawable(R.drawable.dot_selected_item).constantState
    // A dot is selected when its drawable shares dot_selected_item's constant state; single throws
    // unless exactly one dot matches, and the cast throws on a child that is not an ImageView.
    return (0 until childCount).single { (getChildAt(it) as ImageView).drawable.constantState == selected }
}
