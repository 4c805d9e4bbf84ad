/*
 * Immutable gallery summary that Android can pass through a Parcel.
 */
package com.pelterex.android.domain.gallery.model

import android.os.Parcelable
import com.pelterex.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Gallery(
    val totalViews: Int = 0,
    val totalFile: Int = 0,
    val description: String = emptyString(),
    val title: String = emptyString(),
    val type: String = emptyString(),
    val imageUrl: String = emptyString(),
    val id: String = emptyString(),
    val tags: List<Tag> = listOf(),
    val language: String = emptyString()
) : Parcelable
