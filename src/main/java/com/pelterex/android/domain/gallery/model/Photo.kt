/*
 * Immutable photo record that Android can pass through a Parcel, with every field held as a
 * String.
 */
package com.pelterex.android.domain.gallery.model

import android.os.Parcelable
import com.pelterex.android.util.emptyString
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter defaults from emptyString(), so Photo() builds with no arguments; createdAt
 * stays as text and is not parsed.
 */
@Parcelize
data class Photo (
    val id: String = emptyString(),
    val title: String = emptyString(),
    val description: String = emptyString(),
    val albumLangId: String = emptyString(),
    val slug: String = emptyString(),
    val photographer: String = emptyString(),
    val caption: String = emptyString(),
    val createdAt: String = emptyString(),
    val photoUrl: String = emptyString()
) : Parcelable
