/*
 * Maps the three menu behaviors, extended, collapsed and static, to integers 1 to 3.
 */
package com.pelterex.android.util.constant

enum class MenuBehavior(val behavior: Int) {
    EXTENDED(1),
    COLLAPSED(2),
    STATIC(3)
}
