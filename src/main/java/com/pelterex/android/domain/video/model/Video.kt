/*
 * Parcelable video record that can travel in Bundles and Intents, with all fields as non-null
 * strings.
 */
package com.pelterex.android.domain.video.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Video(
    val id: String,
    val title: String,
    val url: String,
    val imageUrl: String,
    val createdAt: String
) : Parcelable
