/*
 * Search result metadata: a title plus an integer total.
 */
package com.pelterex.android.domain.search.model

data class Meta(
    val searchTitle: String,
    val total: Int
)
