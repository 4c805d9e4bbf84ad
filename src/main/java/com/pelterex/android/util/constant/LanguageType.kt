/*
 * Pairs each language with a code; Indonesian appears twice, as "id" and "in".
 */
package com.pelterex.android.util.constant

enum class LanguageType(val code: String) {
    INDONESIA("id"),
    INDONESIA_ANDROID("in"),
    ENGLISH("en"),
    ARABIC("ar")
}
