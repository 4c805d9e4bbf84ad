/*
 * Maps the two latest-news kinds to integer types 0 and 1.
 */
package com.pelterex.android.util.constant

enum class LatestNewsType(val type: Int) {
    NEWS_CATEGORY(0),
    NEWS(1),
}
