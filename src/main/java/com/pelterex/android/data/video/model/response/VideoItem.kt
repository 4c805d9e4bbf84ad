/*
 * Maps the network video record, in which every field may be absent, into the domain Video.
 */
package com.pelterex.android.data.video.model.response

import com.pelterex.android.domain.video.model.Video
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class VideoItem(
        @SerializedName("id")
        val id: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("url")
        val url: String?,
        @SerializedName("image_url")
        val imageUrl: String?,
        @SerializedName("created_at")
        val createdAt: String?
) : Model() {
    /**
     * Each null field becomes an empty string through orEmpty, so Video gets no nulls; for
     * example, a missing image_url yields imageUrl equal to "".
     */
    fun toVideo() = Video(
            id = id.orEmpty(),
            title = title.orEmpty(),
            url = url.orEmpty(),
            imageUrl = imageUrl.orEmpty(),
            createdAt = createdAt.orEmpty()
    )
}
