/*
 * Helpers for display: HTML to Spanned, whole-text colour and font spans, Indonesian digit
 * grouping and the search API's date format.
 */
package com.pelterex.android.util

import android.content.Context
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.FontRes
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.pelterex.android.util.custom.CustomTypeSpan
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 12345 becomes "12.345" (Indonesian digit grouping). */
fun Int.convertToThousandFormat(): String = NumberFormat.getIntegerInstance(localeIndonesia).format(this)

/**
 * API 24 and up uses the compact mode, which separates block elements with single line breaks;
 * older versions use the legacy call.
 */
fun String.toReadableHtml(): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
} else {
    @Suppress("DEPRECATION")
    Html.fromHtml(this)
}

/** The whole text in the given colour and font, ready for TextUtils.concat. */
fun String.setTextSpan(context: Context, @ColorRes color: Int, @FontRes font: Int): CharSequence =
        setTextSpan(this, context, color, font)

/**
 * JvmName keeps this function from clashing with the extension above on the JVM, where both
 * compile to static methods taking (String, Context, int, int).
 */
@JvmName("setTextSpanOf")
fun setTextSpan(text: String, context: Context, @ColorRes color: Int, @FontRes font: Int): CharSequence =
        SpannableString(text).apply {
            // The spans cover 0 to length, the whole text, and an empty string gets zero-length
            // spans. EXCLUSIVE_EXCLUSIVE leaves text inserted at either end unstyled.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CustomTypeSpan(ResourcesCompat.getFont(context, font)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

/** The date as the search API takes it, e.g. "2019-03-31". */
fun Date.getQueryDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this)
