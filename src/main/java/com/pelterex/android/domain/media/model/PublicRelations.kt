/*
 * Holds one entry's Long id, title, description and its creation time as a String.
 */
package com.pelterex.android.domain.media.model

data class PublicRelations(
    val id: Long,
    val title: String,
    val description: String,
    val createdAt: String
)
