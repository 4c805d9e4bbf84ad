/*
 * Gson form of a topic, mapped to the domain Topic: missing strings become empty and a missing
 * image list becomes an empty list.
 */
package com.pelterex.android.data.news.model.response

import com.google.gson.annotations.SerializedName
import com.pelterex.android.domain.news.model.Topic
import com.zenbevex.nucleosnucleo.Model

data class TopicItem(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("image_url") val imageUrl: List<String>?
) : Model() {
    /**
     * The string arguments are positional, so their order here must follow Topic's parameters.
     */
    fun toTopic() = Topic(id ?: "", name ?: "", slug ?: "", language ?: "", code ?: "", imageUrl ?: emptyList())
}
