/*
 * Maps the two menu kinds, text and social media, to integers 1 and 2.
 */
package com.pelterex.android.util.constant

enum class MenuType(val type: Int) {
    TEXT(1),
    SOCIAL_MEDIA(2)
}
