package com.zenbevex.nucleo.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Extension form of formatDate (TimeUtils.kt): this date, read in sourceFormat as UTC, written in
 * expectedFormat; empty when it does not parse. In its own file, as both have one JVM signature.
 */
fun String.formatDate(sourceFormat: String, mLocale: Locale, expectedFormat: String): String =
        formatDate(this, sourceFormat, mLocale, expectedFormat)

fun getCurrentDate(format: String, locale: Locale): String = SimpleDateFormat(format, locale).format(Date())
