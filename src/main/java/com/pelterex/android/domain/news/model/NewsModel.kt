/*
 * Immutable news article data that Parcelize lets Android write into and read from a Parcel.
 */
package com.pelterex.android.domain.news.model

import android.os.Parcelable
import com.pelterex.android.util.emptyString
import kotlinx.android.parcel.Parcelize

/**
 * All fields default to empty strings, empty lists or zero views, so NewsModel() with no arguments
 * yields an empty placeholder.
 */
@Parcelize
data class NewsModel(
    val id: String = emptyString(),
    val title: String = emptyString(),
    val date: String = emptyString(),
    val images: List<Int> = ArrayList(),
    val category: String = emptyString(),
    val topic: String = emptyString(),
    val author: String = emptyString(),
    val authorTitle: String = emptyString(),
    val editor: String = emptyString(),
    val views: Int = 0,
    val tags: List<String> = ArrayList()
) : Parcelable
