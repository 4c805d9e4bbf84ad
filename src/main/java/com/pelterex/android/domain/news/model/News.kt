/*
 * Holds one news item as a parcelable value whose fields all default to empty strings, zero or
 * empty lists, so any subset of fields can be supplied; toStory converts it into a Story.
 */
package com.pelterex.android.domain.news.model

import android.os.Parcelable
import com.pelterex.android.domain.gallery.model.Tag
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class News(
        val newsId: String = emptyString(),
        val newsTitle: String = emptyString(),
        val shortDesc: String = emptyString(),
        val slug: String = emptyString(),
        val category: String = emptyString(),
        val imageUrl: List<String> = emptyList(),
        val view: Int = 0,
        val language: String = emptyString(),
        val code: String = emptyString(),
        val createdAt: String = emptyString(),
        val authorName: String = emptyString(),
        val authorPosition: String = emptyString(),
        val authorAvatar: String = emptyString(),
        val tags: List<Tag> = emptyList(),
        val urlStory: String = emptyString(),
) : Parcelable {
    /**
     * Keeps only the id, title, creation time, image URLs and story URL; the author fields, tags,
     * category, view count, slug, language and code are dropped.
     */
    fun toStory() = Story(
            id = newsId,
            title = newsTitle,
            createdAt = createdAt,
            imageUrl = imageUrl,
            url = urlStory
    )
}
