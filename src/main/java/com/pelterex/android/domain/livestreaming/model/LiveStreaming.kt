/*
 * Domain value for a live stream; data class equality compares all three fields.
 */
package com.pelterex.android.domain.livestreaming.model

data class LiveStreaming(
    val id: String,
    val url: String,
    val title:String
)
