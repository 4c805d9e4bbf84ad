/*
 * Builds explicit Intents for detail screens, each from a Context alone with no extras; news and
 * column links both open the same news detail activity.
 */
package com.pelterex.android.util.deeplink

import android.content.Context
import android.content.Intent

import com.pelterex.android.presentation.gallery.GalleryDetailActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity

class AppDeepLinkModule

fun openNewsDetail(context: Context): Intent {
    return Intent(context, NewsDetailActivity::class.java)
}

fun openColumnDetail(context: Context): Intent {
    return Intent(context, NewsDetailActivity::class.java)
}

fun openGalleryDetail(context: Context): Intent {
    return Intent(context, GalleryDetailActivity::class.java)
}
