/*
 * Maps each home content kind to a distinct integer type, numbered 0 through 12 in declaration
 * order.
 */
package com.pelterex.android.util.constant

enum class HomeContentType(val type: Int) {
    HEADLINE(0),
    TRENDING_TOPIC(1),
    HUMANITY_NEWS(2),
    BANNER_LEFT(3),
    POPULAR_NEWS(4),
    EDITORS_CHOICE(5),
    COLUMN(6),
    BANNER_RIGHT(7),
    HUMANITARIAN(8),
    OTHER_NEWS(9),
    VIDEO(10),
    STORY(11),
    NEWS(12)
}
