package com.pelterex.android.util.constant

/**
 * Lookups by type rely on the numbers 1 to 4 staying unique across entries.
 */
enum class FilterType(val type: Int) {
    /*  each item has unique type
    */
    NEWS_FILTER(1),
    GALLERY_FILTER(2),
    NEWS_FILTER_WITH_TAG(3),
    GALLERY_FILTER_WITH_TAG(4),

}
