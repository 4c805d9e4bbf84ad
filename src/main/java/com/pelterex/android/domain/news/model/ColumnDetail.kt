/*
 * Holds the immutable full detail of one column, as getColumnDetail returns it, including the
 * author's data and a list of image URLs.
 */
package com.pelterex.android.domain.news.model

data class ColumnDetail(
    val id: Long,
    val title: String,
    val shortDescription: String,
    val description: String,
    val contentTypeId: Int,
    val contentTypeName: String,
    val slug: String,
    val imageUrl: List<String>,
    val view: Int,
    val authorName: String,
    val authorPosition: String,
    val authorAvatar: String,
    val language: String,
    val code: String,
    val createdAt: String
)
