/*
 * Converts UTC timestamp strings into display text: a relative span, a date, a weekday, a time of
 * day or a caller-given pattern. Each function parses with a GMT formatter, because
 * TIMESTAMP_FORMAT treats Z as a literal and carries no zone. It then formats with a second
 * formatter left in the default zone. On a ParseException it prints the stack trace and returns an
 * empty string.
 */
package com.zenbevex.nucleo.utils

import android.annotation.SuppressLint
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Time conversion utilities and TimeStamp parsing
 */

const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

/**
 * Gets relative Time
 */
fun getRelativeTime(unformatted: String): String {
    // The input must contain a 'T': "2020-05-01T10:20:30.000Z" splits into "2020-05-01" and
    // "10:20:30.000Z", and without a 'T' index 1 below is out of range.
    val timeStampArray = unformatted.split("T".toRegex()).dropLastWhile {
        it.isEmpty()
    }.toTypedArray()

    // The split pattern is a regex, so its dot matches any character; "10:20:30.000Z" becomes
    // "10:20:30", giving "2020-05-01 10:20:30".
    val timeTrim = timeStampArray[1].split(".000Z".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    val time = "${timeStampArray[0]} ${timeTrim[0]}"
    @SuppressLint("SimpleDateFormat")
    var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // The trailing 'Z' means UTC, as in the other helpers here.
    formatter.timeZone = TimeZone.getTimeZone("GMT")
    var parsed: Date? = null
    try {
        parsed = formatter.parse(time)
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    var relativeTime: CharSequence = ""
    if (parsed != null) {
        // The span is measured against the current clock, with whole seconds as the smallest unit;
        // input that failed to parse leaves the empty string.
        relativeTime = DateUtils.getRelativeTimeSpanString(
                parsed.time,
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS
        )
    }

    return relativeTime.toString()
}

fun getReadableDate(
        time: String, dateFormat: String = TIMESTAMP_FORMAT,
        mLocale: Locale = Locale.US
                   ): String {
    val inputSDF = SimpleDateFormat(dateFormat, mLocale)
    inputSDF.timeZone = TimeZone.getTimeZone("GMT")
    // No zone is set on the output formatter, so the shown day follows the device default zone;
    // "2020-05-01T10:20:30.000Z" gives "1 May 2020" in GMT with Locale.US.
    val expectedSDF = SimpleDateFormat("d MMM yyyy", mLocale)

    return try {
        expectedSDF.format(inputSDF.parse(time))
    } catch (e: java.text.ParseException) {
        e.printStackTrace()
        ""
    }
}

fun getDayOfWeek(
        time: String, dateFormat: String = TIMESTAMP_FORMAT,
        mLocale: Locale = Locale.US
                ): String {
    val inputSDF = SimpleDateFormat(dateFormat, mLocale)
    inputSDF.timeZone = TimeZone.getTimeZone("GMT")
    // Gives the full weekday name, for example "Friday" for 2020-05-01 with Locale.US.
    val expectedSDF = SimpleDateFormat("EEEE", mLocale)

    return try {
        expectedSDF.format(inputSDF.parse(time))
    } catch (e: java.text.ParseException) {
        e.printStackTrace()
        ""
    }
}

fun getHour(
        time: String, dateFormat: String = TIMESTAMP_FORMAT,
        mLocale: Locale = Locale.US
           ): String {
    val inputSDF = SimpleDateFormat(dateFormat, mLocale)
    inputSDF.timeZone = TimeZone.getTimeZone("GMT")
    // In GMT, "2020-05-01T10:20:30.000Z" gives "10:20"; other default zones shift the hour.
    val expectedSDF = SimpleDateFormat("HH:mm", mLocale)

    return try {
        expectedSDF.format(inputSDF.parse(time))
    } catch (e: java.text.ParseException) {
        e.printStackTrace()
        ""
    }
}

/**
 * expectedFormat comes after parameters with defaults, so callers that skip those defaults must
 * pass it by name.
 */
fun formatDate(
        time: String, sourceFormat: String = TIMESTAMP_FORMAT,
        mLocale: Locale = Locale.US, expectedFormat: String
              ): String {
    val inputSDF = SimpleDateFormat(sourceFormat, mLocale)
    inputSDF.timeZone = TimeZone.getTimeZone("GMT")
    val expectedSDF = SimpleDateFormat(expectedFormat, mLocale)

    return try {
        expectedSDF.format(inputSDF.parse(time))
    } catch (e: java.text.ParseException) {
        e.printStackTrace()
        ""
    }
}
