/*
 * Maps twelve news list kinds to integer types numbered 1 through 12 in declaration order.
 */
package com.pelterex.android.util.constant

enum class NewsType(val type: Int) {

    /* each item has unique type
    * */
    POPULAR(1),
    EDITOR_CHOICE(2),
    HUMANITY(3),
    COLUMN(4),
    PARTNER(5),
    STORY(6),
    OTHER(7),
    LATEST_COLUMN(8),
    NEWS_LIST(9),
    NEWS_SEARCH_LIST(10),
    NEWS_TAG_LIST(11),
    STORY_VERTICAL(12)
}
