/*
 * Maps the two photo view kinds, article and gallery, to integers 1 and 2.
 */
package com.pelterex.android.util.constant

enum class PhotoViewType(val type: Int) {

    ARTICLE(1),
    GALLERY(2)
}
