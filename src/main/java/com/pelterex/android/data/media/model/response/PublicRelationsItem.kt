/*
 * Holds one public-relations entry parsed by Gson, extending Model, and converts it to the domain
 * PublicRelations.
 */
package com.pelterex.android.data.media.model.response

import com.pelterex.android.domain.media.model.PublicRelations
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class PublicRelationsItem(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("created_at")
    val createdAt: String?
) : Model() {
    /**
     * A null id becomes 0L and null strings become empty; language and code are parsed but not
     * passed on.
     */
    fun toPublicRelations() = PublicRelations(
        id ?: 0L,
        title.orEmpty(),
        description.orEmpty(),
        createdAt.orEmpty()
    )
}
