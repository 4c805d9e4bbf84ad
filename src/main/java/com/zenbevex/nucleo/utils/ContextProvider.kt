package com.zenbevex.nucleo.utils

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context for code that has none at hand; set once by BaseApplication.
 */
@SuppressLint("StaticFieldLeak")
object ContextProvider {
    private lateinit var context: Context

    fun initialize(context: Context) {
        this.context = context
    }

    fun get(): Context = context
}
