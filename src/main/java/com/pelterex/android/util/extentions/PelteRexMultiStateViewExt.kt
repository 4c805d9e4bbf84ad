/*
 * Sets up a MultiStateView's per-state layouts and switches it between loading, content, error and
 * empty states. The set*Layout functions register layouts first. The show* functions then find the
 * state's view and fill the views with ids tv_error, tv_title, img_error and btn_error, skipping
 * any that are missing. The Throwable overload picks preset text by error type, while the lambda
 * overloads hand the state view to the caller.
 */
package com.pelterex.android.util.extentions

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.pelterex.android.R
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible

import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Inflated without a parent, so layout params from the XML root are not applied before the view is
 * added.
 */
fun MultiStateView.setContentLayout(layout: Int, layoutInflater: LayoutInflater) {
    this.addView(layoutInflater.inflate(layout, null, false))
}

/**
 * A layout id of zero or less selects the default error layout.
 */
fun MultiStateView.setErrorLayout(layout: Int) {
    this.setViewForState(
        if (layout <= 0) R.layout.default_error_layout else layout,
        MultiStateView.VIEW_STATE_ERROR
    )
}

fun MultiStateView.setLoadingLayout(layout: Int) {
    this.setViewForState(
        if (layout <= 0) R.layout.default_loading_layout else layout,
        MultiStateView.VIEW_STATE_LOADING
    )
}

/**
 * The empty state also defaults to the error layout, so both states share the same view ids.
 */
fun MultiStateView.setEmptyLayout(layout: Int) {
    this.setViewForState(
        if (layout <= 0) R.layout.default_error_layout else layout,
        MultiStateView.VIEW_STATE_EMPTY
    )
}

fun MultiStateView.showLoadingStatePelteRex() {
    this.viewState = MultiStateView.VIEW_STATE_LOADING
}

fun MultiStateView.showDefaultStatePelteRex() {
    this.viewState = MultiStateView.VIEW_STATE_CONTENT
}

/**
 * A null argument leaves its view unchanged, keeping any text or image from an earlier call.
 */
fun MultiStateView.showErrorStatePelteRex(errorMessage: String? = null, title: String? = null, drawable: Drawable? = null, errorButton : Pair<String, () -> Unit>? = null) {
    this.viewState = MultiStateView.VIEW_STATE_ERROR
    errorMessage?.let { this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<TextView>(R.id.tv_error)?.text = errorMessage }
    title?.let { this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<TextView>(R.id.tv_title)?.text = title }
    drawable?.let { this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<ImageView>(R.id.img_error)?.setImageDrawable(drawable) }
    // The button is only ever made visible here, so one shown earlier stays visible when
    // errorButton is null.
    errorButton?.let { pair ->
        val btnError = this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<Button>(R.id.btn_error)
        btnError?.text = pair.first
        btnError?.visible()
        btnError?.onClick {
            pair.second.invoke()
        }
    }
}

/**
 * Runs action with the error view as receiver, and skips it if the state has no view.
 */
fun MultiStateView.showErrorStatePelteRex(action: View.() -> Unit) {
    this.viewState = MultiStateView.VIEW_STATE_ERROR
    this.getView(MultiStateView.VIEW_STATE_ERROR)?.let(action)
}

/**
 * Empty-state counterpart of the message overload, with no button.
 */
fun MultiStateView.showEmptyStatePelteRex(message: String? = null, icon: Drawable? = null, title: String? = null) {
    this.viewState = MultiStateView.VIEW_STATE_EMPTY
    message?.let { this.getView(MultiStateView.VIEW_STATE_EMPTY)?.findViewById<TextView>(R.id.tv_error)?.text = message }
    title?.let { this.getView(MultiStateView.VIEW_STATE_EMPTY)?.findViewById<TextView>(R.id.tv_title)?.text = title }
    icon?.let { this.getView(MultiStateView.VIEW_STATE_EMPTY)?.findViewById<ImageView>(R.id.img_error)?.setImageDrawable(icon) }
}

fun MultiStateView.showEmptyStatePelteRex(action: View.() -> Unit) {
    this.viewState = MultiStateView.VIEW_STATE_EMPTY
    this.getView(MultiStateView.VIEW_STATE_EMPTY)?.let(action)
}

/**
 * A null error falls through to the page-not-found branch.
 */
fun MultiStateView.showErrorStatePelteRex(error: Throwable?, actionOnNoInternet: (() -> Unit)?) {
    this.viewState = MultiStateView.VIEW_STATE_ERROR
    val tvError = this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<TextView>(R.id.tv_error)
    val tvTitle = this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<TextView>(R.id.tv_title)
    val ivError = this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<ImageView>(R.id.img_error)
    val btnError = this.getView(MultiStateView.VIEW_STATE_ERROR)?.findViewById<Button>(R.id.btn_error)

    // SocketTimeoutException is itself an IOException, so timeouts match the first branch.
    when (error) {
        is IOException, is SocketTimeoutException -> {
            tvTitle?.text = context.getString(R.string.error_no_internet_connection)
            tvError?.text = context.getString(R.string.label_recheck_your_internet_connection)
            ivError?.setImageDrawable(resources.getDrawable(R.drawable.ic_error_no_connection))
            btnError?.text = context.getString(R.string.action_reload)
            btnError?.visible()
            btnError?.onClick {
                // With a null actionOnNoInternet, the reload button still shows but a tap does
                // nothing.
                actionOnNoInternet?.invoke()
            }
        }
        is ApiException -> {
            tvTitle?.text = context.getString(R.string.error_oops)
            tvError?.text = context.getString(R.string.label_something_wrong_happened_try_again)
            // API errors hide the button, so no retry is offered.
            btnError?.gone()
            ivError?.setImageDrawable(resources.getDrawable(R.drawable.ic_error_something_wrong))
        }
        else -> {
            // Other throwables also use actionOnNoInternet for their reload button.
            tvTitle?.text = context.getString(R.string.error_page_not_found)
            tvError?.text = context.getString(R.string.label_page_you_requested_is_not_found)
            ivError?.setImageDrawable(resources.getDrawable(R.drawable.ic_error_page_not_found))
            btnError?.text = context.getString(R.string.action_reload)
            btnError?.visible()
            btnError?.onClick {
                actionOnNoInternet?.invoke()
            }
        }
    }
}
