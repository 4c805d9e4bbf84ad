/*
 * Extension helpers that set up a MultiStateView and switch it between content, error, empty and
 * loading states. The layout setters register a view for each state and fall back to the library's
 * default layouts when the given resource id is not positive. The show functions switch the state
 * and, for error and empty, fill in the shown view's text, title, image or button. A state's view
 * must be registered before its show function is called, because every lookup goes through getView
 * for that state.
 */
package com.zenbevex.nucleo.utils.extensions

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.R

// View state values used by MultiStateView
private const val CONTENT = 0
private const val ERROR = 1
private const val EMPTY = 2
private const val LOADING = 3

/**
 * Inflating without a parent means the XML root's layout params are not applied. The inflated view
 * is added as a child and serves as the content state.
 */
fun MultiStateView.setContentLayout(layoutRes: Int, layoutInflater: LayoutInflater) =
    addView(layoutInflater.inflate(layoutRes, null, false))

fun MultiStateView.setErrorLayout(layoutRes: Int) = setViewForState(if (layoutRes > 0) layoutRes else R.layout.default_error_layout, ERROR)

fun MultiStateView.setLoadingLayout(layoutRes: Int) = setViewForState(if (layoutRes > 0) layoutRes else R.layout.default_loading_layout, LOADING)

fun MultiStateView.setEmptyLayout(layoutRes: Int) = setViewForState(if (layoutRes > 0) layoutRes else R.layout.default_error_layout, EMPTY)

fun MultiStateView.showLoadingState() = setViewState(LOADING)

fun MultiStateView.showDefaultState() = setViewState(CONTENT)

fun MultiStateView.showErrorState(errorMessage: String? = null,
                                  title: String? = null,
                                  drawable: Drawable? = null,
                                  errorButton: Pair<String, () -> Unit>? = null) {
    // The state is switched first so the error view is active. Any argument left null keeps that
    // part of the layout unchanged.
    setViewState(ERROR)
    errorMessage?.let { getView(ERROR)?.findViewById<TextView>(R.id.tv_error)?.text = it }
    title?.let { getView(ERROR)?.findViewById<TextView>(R.id.tv_title)?.text = it }
    drawable?.let { getView(ERROR)?.findViewById<ImageView>(R.id.img_error)?.setImageDrawable(it) }
    errorButton?.let {
        getView(ERROR)?.findViewById<Button>(R.id.btn_error).apply {
            this?.text = it.first
            this?.visible()
            this?.onClick { _ -> it.second.invoke() }
        }
    }
}

fun MultiStateView.showErrorState(action: (View) -> Unit) {
    setViewState(ERROR)
    getView(ERROR)?.let { action(it) }
}

fun MultiStateView.showEmptyState(emptyMessage: String? = null,
                                  drawable: Drawable? = null,
                                  title: String? = null) {
    setViewState(EMPTY)
    emptyMessage?.let { getView(EMPTY)?.findViewById<TextView>(R.id.tv_error)?.text = it }
    title?.let { getView(EMPTY)?.findViewById<TextView>(R.id.tv_title)?.text = it }
    drawable?.let { getView(EMPTY)?.findViewById<ImageView>(R.id.img_error)?.setImageDrawable(it) }
}

fun MultiStateView.showEmptyState(action: (View) -> Unit) {
    setViewState(EMPTY)
    getView(EMPTY)?.let { action(it) }
}
