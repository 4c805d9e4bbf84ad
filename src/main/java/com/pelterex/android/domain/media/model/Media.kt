package com.pelterex.android.domain.media.model

/**
 * Represents a media item in the domain layer.
 */
data class Media(
    val id: String,
    val name: String,
    val slug: String,
    val thumbnailUrl: String,
    val fileUrl: String,
    val language: String,
    val code: String,
    val createdAt: String,
    var isDownloaded: Boolean = false,
    var downloadStatus: Int = 0
)
