/*
 * Gives the empty string for String values that start blank.
 */
package com.pelterex.android.util

fun emptyString(): String = ""
