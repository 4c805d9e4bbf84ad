/*
 * Gson model of a story as the server sends it, with every field nullable because any key may be
 * absent or null in the JSON.
 */
package com.pelterex.android.data.story.model

import com.pelterex.android.domain.story.model.Story
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class StoryItem(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("short_description") val shortDescription: String?,
    @SerializedName("image_url") val imageUrl: List<String>?,
    @SerializedName("view") val view: Int?,
    @SerializedName("url") val url: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("active_date") val activeDate: String?
) : Model() {
    /**
     * Converts to the domain Story, replacing each null with an empty string, an empty list or 0.
     * For example, a reply without "view" yields view 0, and one without "title" yields an empty
     * title.
     */
    fun toStory(): Story {
        return Story(
            id ?: "",
            title ?: "",
            shortDescription ?: "",
            imageUrl ?: listOf(),
            view ?: 0,
            url ?: "",
            language ?: "",
            code ?: "",
            createdAt ?: "",
            activeDate ?: ""
        )
    }
}
