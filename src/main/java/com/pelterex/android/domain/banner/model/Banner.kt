/*
 * Holds one banner's fields, where imageUrl carries several image addresses.
 */
package com.pelterex.android.domain.banner.model

data class Banner(
    val id: String,
    val title: String,
    val url: String,
    val position: String,
    val imageUrl: List<String>
)
