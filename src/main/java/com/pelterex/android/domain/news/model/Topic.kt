/*
 * Parcelable topic record; as a plain class rather than a data class, it compares by reference and
 * has no copy.
 */
package com.pelterex.android.domain.news.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class Topic(
    val id: String,
    val name: String,
    val slug: String,
    val language: String,
    val code: String,
    val imageUrl: List<String>
) : Parcelable
