/*
 * Helpers for RecyclerView snapping, loading HTML into a WebView, and toggling a
 * SwipeRefreshLayout.
 */
package com.pelterex.android.util.extentions

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.webkit.WebView

/**
 * Returns RecyclerView.NO_POSITION when no layout manager is attached or nothing is snapped.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

fun WebView.openHtmlCodeInWebView(htmlCode:String) {
    // The prepended style stretches images and iframes to the WebView width with proportional
    // height; relative URLs resolve against the base URL.
    val source = "<style>img,iframe{height:auto !important; width:100% !important;}</style>$htmlCode"
    this.loadDataWithBaseURL("https://portal.example/", source, "text/html", "UTF-8", null)
}

fun SwipeRefreshLayout.disabled() {
    isEnabled = false
}

fun SwipeRefreshLayout.enabled() {
    isEnabled = true
}

fun SwipeRefreshLayout.hideLoading() {
    isRefreshing = false
}
