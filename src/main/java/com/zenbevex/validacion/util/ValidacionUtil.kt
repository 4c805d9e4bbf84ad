package com.zenbevex.validacion.util

import android.util.Patterns
import android.view.View
import com.zenbevex.validacion.Rule

/** Fails on an empty or blank text. */
fun notEmptyRule(errorMessage: String) = Rule(errorMessage) { it.isNotBlank() }

/** Fails unless the whole text is an email address. */
fun emailRule(errorMessage: String) = Rule(errorMessage) { Patterns.EMAIL_ADDRESS.matcher(it).matches() }

fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }
