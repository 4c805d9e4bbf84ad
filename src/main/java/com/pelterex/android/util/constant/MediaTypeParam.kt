/*
 * Maps three media kinds to lowercase string parameter values such as "progress-report".
 */
package com.pelterex.android.util.constant

enum class MediaTypeParam(val param: String) {

    E_MAGAZINE("magazines"),
    PROGRESS_REPOSRT("progress-report"),
    SITUATION_REPORT("situation-report"),
}
