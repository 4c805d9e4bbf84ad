/*
 * Describes a news category as a parcelable value with empty defaults; only isSelected is a var,
 * so selection can change on an existing instance.
 */
package com.pelterex.android.domain.news.model

import android.os.Parcelable
import com.pelterex.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewsCategory(
        val id: String = emptyString(),
        val categoryName: String = emptyString(),
        val totalNews: Int = 0,
        val image: List<String> = emptyList(),
        var isSelected: Boolean = false
) : Parcelable
