/*
 * Holds one news item's full detail as an immutable value that Android can pass between screens in
 * a Parcel. Every field has a default (the emptyString() helper, an empty list or zero), so
 * NewsDetail() with no arguments builds a blank instance.
 */
package com.pelterex.android.domain.news.model

import android.os.Parcelable
import com.pelterex.android.domain.gallery.model.Tag
import com.pelterex.android.util.emptyString
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties, so the Tag and News
 * elements must be parcelable too.
 */
@Parcelize
data class NewsDetail(
        val id: String = emptyString(),
        val title: String = emptyString(),
        val slug: String = emptyString(),
        val category: String = emptyString(),
        val imageUrl: List<String> = emptyList(),
        val view: Int = 0,
        val language: String = emptyString(),
        val code: String = emptyString(),
        val createdAt: String = emptyString(),
        val tags: List<Tag> = emptyList(),
        val authorName: String = emptyString(),
        val translatorName: String = emptyString(),
        val editorName: String = emptyString(),
        val writerName: String = emptyString(),
        val shortDescription: String = emptyString(),
        val description: String = emptyString(),
        val news: List<News> = emptyList(),
        val urlShare: String = emptyString(),
        val imageCaption: String = emptyString()
) : Parcelable {

}
