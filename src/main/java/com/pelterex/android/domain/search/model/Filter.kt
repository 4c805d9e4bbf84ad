/*
 * Filter option record whose string form is only its name.
 */
package com.pelterex.android.domain.search.model

data class Filter(
    val id: Long,
    val name: String,
    val language: String,
    val code: String
) {
    override fun toString(): String {
        return name
    }
}
