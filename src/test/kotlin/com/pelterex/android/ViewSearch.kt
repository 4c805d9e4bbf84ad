package com.pelterex.android

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** This view and every view under it. */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The texts of the shown text views under this view (rows scrolled out of the screen included). */
fun View.texts() = all().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

/** Taps the shown text [text] as a finger does: the nearest view holding it that reacts to a tap gets the click. */
fun View.tap(text: String) {
    var view = all().first { it is TextView && it.isShown && it.text.toString() == text }
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}
