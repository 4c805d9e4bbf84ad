/*
 * Enumerates gallery kinds, each with the integer code the conversion extensions match on.
 */
package com.pelterex.android.util.extentions

enum class GalleryType(val type: Int) {
    PHOTO_TYPE(1),
    INFOGRAPHIC_TYPE(2),
    COMIC_TYPE(3),
    ARTICLE_TYPE(4)
}
