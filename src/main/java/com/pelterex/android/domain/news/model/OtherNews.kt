/*
 * Immutable Parcelable record of another news item, holding its page, icon and image URLs as plain
 * strings.
 */
package com.pelterex.android.domain.news.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OtherNews(
    val id: String,
    val title: String,
    val url: String,
    val iconUrl: String,
    val imageUrl: String
) : Parcelable
