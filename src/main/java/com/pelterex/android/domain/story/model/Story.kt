/*
 * Parcelable story model that can be passed between Android components and mapped into both news
 * models.
 */
package com.pelterex.android.domain.story.model

import android.os.Parcelable
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsDetail
import com.pelterex.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Story(
    val id: String = emptyString(),
    val title: String = emptyString(),
    val shortDescription: String = emptyString(),
    val imageUrl: List<String> = emptyList(),
    val view: Int = 0,
    val url: String = emptyString(),
    val language: String = emptyString(),
    val code: String = emptyString(),
    val createdAt: String = emptyString(),
    val activeDate: String = emptyString()
): Parcelable {

    /**
     * Only id, title, createdAt, imageUrl and url are copied, and any other News parameters fall
     * back to their defaults.
     */
    fun toNews() = News(
        newsId = this@Story.id,
        newsTitle = this@Story.title,
        createdAt = this@Story.createdAt,
        imageUrl = this@Story.imageUrl,
        urlStory = this@Story.url
    )

    /**
     * Here url becomes urlShare, while toNews maps the same url to urlStory.
     */
    fun toNewsDetail() = NewsDetail(
        id = this@Story.id,
        title = this@Story.title,
        view = this@Story.view,
        urlShare = this@Story.url,
        imageUrl = this@Story.imageUrl,
        createdAt = this@Story.createdAt
    )

}
