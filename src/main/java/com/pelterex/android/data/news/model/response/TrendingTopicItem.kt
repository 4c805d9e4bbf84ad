/*
 * Gson form of a trending topic, turned into the domain TrendingTopic with a missing id, title or
 * url as an empty string.
 */
package com.pelterex.android.data.news.model.response

import com.google.gson.annotations.SerializedName
import com.pelterex.android.domain.news.model.TrendingTopic
import com.zenbevex.nucleosnucleo.Model

data class TrendingTopicItem(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("url") val url: String?
) : Model() {
    fun toTrendingTopic() = TrendingTopic(id ?: "", title ?: "", url ?: "")
}
