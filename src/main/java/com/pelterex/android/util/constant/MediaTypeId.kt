/*
 * Maps four media kinds to integer ids 1 through 4.
 */
package com.pelterex.android.util.constant

enum class MediaTypeId(val type: Int) {

    ELECTRONIC(1),
    PROGRESS_REPORT(2),
    SITUATION_REPORT(3),
    HUMAN_CONTACT(4)

}
