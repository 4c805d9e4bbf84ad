/*
 * Gson form of an other-news entry, turned into the domain OtherNews with each missing field
 * replaced by an empty string.
 */
package com.pelterex.android.data.news.model.response

import com.google.gson.annotations.SerializedName
import com.pelterex.android.domain.news.model.OtherNews
import com.zenbevex.nucleosnucleo.Model

data class OtherNewsItem(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("image_url") val imageUrl: String?
) : Model() {
    /**
     * The arguments are positional and all Strings, so reordering these or OtherNews's parameters
     * would silently swap values.
     */
    fun toOtherNews() = OtherNews(id ?: "", title ?: "", url ?: "", iconUrl ?: "", imageUrl ?: "")
}
