package com.pelterex.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Launches the manifest's launcher activity, as the home screen does. */
fun launchLauncher(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(intent.component!!.className) as Class<out Activity>
    return Robolectric.buildActivity(launcher, intent).setup().get()
}

/** Runs the main looper through the splash (animation delay, config fetch) and starts the activity it opens. */
fun passSplash(splash: Activity): Activity {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    val next = shadowOf(splash).nextStartedActivity ?: throw AssertionError("the splash opened nothing")
    @Suppress("UNCHECKED_CAST")
    val target = Class.forName(next.component!!.className) as Class<out Activity>
    return Robolectric.buildActivity(target, next).setup().get()
}

/** The texts of the text views the user can see on the activity's window (off-screen pages left out). */
fun visibleTexts(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().trim())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}

/** Draws the activity's window into a PNG file. */
fun screenshot(activity: Activity, file: File): File {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.absoluteFile.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
