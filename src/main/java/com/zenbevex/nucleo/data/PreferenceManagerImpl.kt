package com.zenbevex.nucleo.data

import android.content.Context
import com.google.gson.Gson

/**
 * Reads the plain strings of the shared preferences file [name].
 */
class PreferenceManagerImpl(context: Context, name: String, gson: Gson) : PreferenceManager {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getString(key: String, defaultValue: String): String =
            preferences.getString(key, defaultValue) ?: defaultValue
}
