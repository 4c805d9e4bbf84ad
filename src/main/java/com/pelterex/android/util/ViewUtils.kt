package com.pelterex.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.pelterex.android.R
import com.pelterex.android.util.extentions.px

/** Opens the URL in the browser (or any app handling it). */
fun openUrlInWebBrowser(context: Context, url: String) = context.openUrlInWebBrowser(url)

@JvmName("openUrlInWebBrowserFrom")
fun Context.openUrlInWebBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * Marks dot number position as selected and every other dot as unselected. A position outside
 * the dots selects the nearest end.
 */
fun Context.applyViewPagerCurrentPosition(position: Int, dots: MutableList<ImageView>, @DrawableRes unselected: Int) {
    if (dots.isEmpty()) return
    dots.forEach { it.setImageDrawable(resources.getDrawable(unselected)) }
    val current = position.coerceIn(0, dots.size - 1)
    dots[current].setImageDrawable(resources.getDrawable(R.drawable.dot_selected_item))
}

/** dp to px, as Int.px. */
fun Int.toPx(): Int = px
