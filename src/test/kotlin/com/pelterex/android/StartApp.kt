package com.pelterex.android

import android.os.Looper
import com.pelterex.android.presentation.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * README's start command (`mvn -B test -Dtest=StartApp`): the app as a user starts it, against the news API
 * stand-in. Prints the visible texts of the screen reached and saves its screenshot as target/start-app.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        NewsApi.use()
        val splash = launchLauncher()
        val main = passSplash(splash) as MainActivity
        // the Home tab shows the stand-in's rows once their HTTP answers arrive
        waitUntil { visibleTexts(main).size > 15 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        println("---- ${main.javaClass.simpleName}: visible texts ----")
        visibleTexts(main).forEach { println(it) }
        val png = screenshot(main, File("target/start-app.png"))
        println("---- screenshot: ${png.absolutePath} ----")
        assertTrue(png.length() > 1000)
    }
}
