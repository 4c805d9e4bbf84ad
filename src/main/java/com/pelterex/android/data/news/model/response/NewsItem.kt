/*
 * Holds one news item as Gson reads it from the API, with every field nullable because any key may
 * be absent or null. toNews turns it into the domain News: missing strings become empty strings,
 * missing lists become empty lists, a missing view count becomes zero, and each tag goes through
 * its own toTag.
 */
package com.pelterex.android.data.news.model.response

import com.google.gson.annotations.SerializedName
import com.pelterex.android.data.gallery.model.TagItem
import com.pelterex.android.domain.news.model.News
import com.zenbevex.nucleosnucleo.Model

data class NewsItem(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("short_description") val shortDescription: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("category") val category: String?,
    @SerializedName("image_url") val imageUrl: List<String>?,
    @SerializedName("view") val view: Int?,
    @SerializedName("language") val language: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("author_name") val authorName: String?,
    @SerializedName("author_position") val authorPosition: String?,
    @SerializedName("author_avatar") val authorAvatar: String?,
    @SerializedName("tags") val tags: List<TagItem>?,
    @SerializedName("url") val url: String?
) : Model() {
    /**
     * Absent fields never make this throw. For example, a response with only id and title gives a
     * News whose other strings are empty, whose view count is 0 and which has no images or tags.
     * The JSON key url ends up in urlStory.
     */
    fun toNews() = News(
        newsId = id ?: "",
        newsTitle = title ?: "",
        shortDesc = shortDescription ?: "",
        slug = slug ?: "",
        category = category ?: "",
        imageUrl = imageUrl ?: emptyList(),
        view = view ?: 0,
        language = language ?: "",
        code = code ?: "",
        createdAt = createdAt ?: "",
        authorName = authorName ?: "",
        authorPosition = authorPosition ?: "",
        authorAvatar = authorAvatar ?: "",
        tags = tags?.map { it.toTag() } ?: emptyList(),
        urlStory = url ?: ""
    )
}
