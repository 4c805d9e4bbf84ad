/*
 * Immutable trending topic value; unlike the other news models here, it is not Parcelable.
 */
package com.pelterex.android.domain.news.model

data class TrendingTopic(
    val id: String,
    val title: String,
    val url: String
)
