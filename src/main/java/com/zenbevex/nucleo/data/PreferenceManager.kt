/*
 * Reads string preferences by key, giving defaultValue when the key has no value.
 */
package com.zenbevex.nucleo.data

interface PreferenceManager {
    fun getString(key: String, defaultValue: String = ""): String
}
