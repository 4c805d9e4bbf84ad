/*
 * Gson-mapped live-stream entry from the API, which can be converted into the domain LiveStreaming
 * model.
 */
package com.pelterex.android.data.livestreaming.model.response

import com.pelterex.android.domain.livestreaming.model.LiveStreaming
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class LiveStreamingItem(
    @SerializedName("id") val id: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("title") val title: String?
) : Model() {

    /**
     * Null fields become empty strings, so a missing title yields a LiveStreaming whose title is
     * "".
     */
    fun toLiveStreaming(): LiveStreaming {
        return LiveStreaming(
            id.orEmpty(),
            url.orEmpty(),
            title.orEmpty()
        )
    }
}
