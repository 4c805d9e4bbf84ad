/*
 * Holds a news article as Gson reads it from a JSON response, with every field nullable, and turns
 * it into the domain NewsDetail. Each JSON key maps to a property through SerializedName, and
 * toNewsDetail swaps each missing value for a default while mapping nested tags and related items
 * through their own converters.
 */
package com.pelterex.android.data.news.model.response

import com.pelterex.android.data.gallery.model.TagItem
import com.pelterex.android.domain.news.model.NewsDetail
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * The JSON key "related" fills the property news, and image_url arrives as a list of strings
 * rather than a single string.
 */
data class NewsDetailItem(
    @SerializedName("id")
    val id: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("slug")
    val slug: String?,

    @SerializedName("category")
    val category: String?,

    @SerializedName("image_url")
    val imageUrl: List<String>?,

    @SerializedName("view")
    val view: Int?,

    @SerializedName("language")
    val language: String?,

    @SerializedName("code")
    val code: String?,

    @SerializedName("created_at")
    val createdAt: String?,

    @SerializedName("tags")
    val tags: List<TagItem>?,

    @SerializedName("author_name")
    val authorName: String?,

    @SerializedName("translator_name")
    val translatorName: String?,

    @SerializedName("editor_name")
    val editorName: String?,

    @SerializedName("writer_name")
    val writerName: String?,

    @SerializedName("short_description")
    val shortDescription: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("related")
    val news: List<NewsItem>?,

    @SerializedName("url_share")
    val urlShare: String?,

    @SerializedName("image_caption")
    val imageCaption: String?
) : Model() {
    /**
     * Missing strings become "", a missing view becomes 0 and missing lists become empty. For
     * example, JSON holding only "title":"A" yields title "A", view 0, empty tags and empty news.
     */
    fun toNewsDetail(): NewsDetail{
        // Because absent strings turn into "", callers of NewsDetail can't tell a missing field
        // from one sent as an empty string.
        return NewsDetail(
            id = id ?: "",
            title = title ?: "",
            slug = slug ?: "",
            category = category ?: "",
            imageUrl = imageUrl ?: listOf(),
            view = view ?: 0,
            language = language ?: "",
            code = code ?: "",
            createdAt = createdAt ?: "",
            tags = tags?.map { it.toTag() } ?: arrayListOf(),
            authorName = authorName ?: "",
            translatorName = translatorName ?: "",
            editorName = editorName ?: "",
            writerName = writerName ?: "",
            shortDescription = shortDescription ?: "",
            description = description ?: "",
            news = news?.map { it.toNews() } ?: listOf(),
            urlShare = urlShare ?: "",
            imageCaption = imageCaption ?: ""
        )
    }
}
