/*
 * Reformats date strings into day, full month name and year, using Indonesian month names or
 * English ones when the English language type is given.
 */
package com.pelterex.android.util

import android.annotation.SuppressLint
import com.pelterex.android.util.constant.LanguageType
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

val localeIndonesia = Locale("in", "ID")

/**
 * The input is day, month number and year separated by spaces; month 03 comes out as the
 * Indonesian name Maret.
 */
fun convertToReadableDate(oldDate: String): String {
    val dateFormat = SimpleDateFormat("dd MM yyyy", localeIndonesia)
    val convertedDate = dateFormat.parse(oldDate)
    val newDateFormat = SimpleDateFormat(
        "dd MMMM yyyy",
        localeIndonesia
    )
    return newDateFormat.format(convertedDate)
}

@SuppressLint("SimpleDateFormat")
@Throws(ParseException::class)
fun String.convertToReadableDate(languageType: LanguageType): String {
    // The full month name is parsed in the device default locale, and a mismatch throws
    // ParseException.
    val dateFormat = SimpleDateFormat("yyyy-MMMM-dd HH:mm:ss")
    // The input is read as UTC but formatted in the device time zone, so the printed day can
    // differ from the input.
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")

    val convertedDate = dateFormat.parse(this)
    val newDateFormat = SimpleDateFormat(
        "dd MMMM yyyy",
        if (languageType.code == LanguageType.ENGLISH.code) Locale.ENGLISH
        else localeIndonesia
    )
    return newDateFormat.format(convertedDate)
}
