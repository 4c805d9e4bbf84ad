/*
 * Checks nucleo's date helpers on a UTC API timestamp read in the Asia/Jakarta zone, including
 * their empty-string result on malformed input. It also checks that debug builds its message only
 * while a Timber tree is planted. Both tests change process-wide state, the default time zone and
 * the planted trees, and restore puts both back after each test.
 */
package com.zenbevex.nucleo

import com.zenbevex.nucleo.utils.TIMESTAMP_FORMAT
import com.zenbevex.nucleo.utils.debug
import com.zenbevex.nucleo.utils.formatDate
import com.zenbevex.nucleo.utils.getDayOfWeek
import com.zenbevex.nucleo.utils.getHour
import com.zenbevex.nucleo.utils.getReadableDate
import com.zenbevex.nucleo.utils.getRelativeTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** nucleo's TimeUtils on API timestamps (UTC) read in Jakarta, and TimberUtils' messages. */
@RunWith(RobolectricTestRunner::class)
class TimeAndLogUtilsTest {

    /**
     * Captured when the test instance is created, before any test switches the zone to Jakarta.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Timber.uprootAll()
    }

    @Test
    fun timestampsGoodAndMalformed() {
        // Jakarta is UTC+7, so 20:20 UTC on 2 Jan is 03:20 on Friday 3 Jan local, which every
        // assertion below expects.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"))
        val stamp = "2020-01-02T20:20:30.000Z"
        assertEquals("3 Jan 2020", getReadableDate(stamp))
        assertEquals("Friday", getDayOfWeek(stamp))
        assertEquals("03:20", getHour(stamp))
        assertEquals("2020-01-03 03:20", formatDate(stamp, expectedFormat = "yyyy-MM-dd HH:mm"))
        // Formatted for now minus two hours and one minute, so the relative time still reads two
        // hours even if the test runs a little late.
        val twoHoursAgo = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(System.currentTimeMillis() - 2 * 3600_000L - 60_000L))
        // in the app's default language, Indonesian
        assertEquals("2 jam yang lalu", getRelativeTime(twoHoursAgo))

        // Each malformed input, from empty to partial ISO forms, must give an empty string from
        // all four helpers; bad is the assertion message, so a failure names the input.
        listOf("not a date", "", "2020-01-02T", "2020-01-02T.000Z").forEach { bad ->
            assertEquals(bad, listOf("", "", "", ""), listOf(getReadableDate(bad),
                    getDayOfWeek(bad), getHour(bad), formatDate(bad, expectedFormat = "HH:mm")))
        }
    }

    @Test
    fun logMessagesAreBuiltOnlyWhileATreeIsPlanted() {
        // With no trees planted, debug must not call its lambda, which built confirms stays at 0.
        Timber.uprootAll()
        var built = 0
        debug { built++; "unseen" }
        assertEquals(0, built)

        val logged = mutableListOf<String>()
        // A tree that records each message it receives.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged += message
            }
        })
        debug { built++; "seen" }
        assertEquals(1, built)
        assertEquals(listOf("seen"), logged)
    }
}
