/*
 * Pairs a numeric id with a name; @Parcelize generates the Parcelable code.
 */
package com.pelterex.android.domain.media.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MediaType(
    val id: Int,
    val name: String
) : Parcelable
