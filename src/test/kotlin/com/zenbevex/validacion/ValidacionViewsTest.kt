/*
 * Checks that the Validacion check box, radio group and spinner pass each change to every
 * registered callback, in registration order. All three tests write to the shared calls list, so
 * each expected list reads as the sequence of callback runs.
 */
package com.zenbevex.validacion

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import com.zenbevex.validacion.views.ValidacionCheckBox
import com.zenbevex.validacion.views.ValidacionRadioGroup
import com.zenbevex.validacion.views.ValidacionSpinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Every callback added to a Validacion view gets each change, in the order added. */
@RunWith(RobolectricTestRunner::class)
class ValidacionViewsTest {

    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val attrs = Robolectric.buildAttributeSet().build()
    /**
     * JUnit creates a new instance for each test method, so each test starts with an empty list.
     */
    private val calls = mutableListOf<String>()

    @Test
    fun checkBoxCallbacks() {
        val box = ValidacionCheckBox(screen, attrs).apply {
            onChecked { calls += "first $it" }
            onChecked { calls += "second $it" }
        }
        box.performClick()
        // The second click unchecks the box, so both callbacks then get false.
        box.performClick()
        assertEquals(listOf("first true", "second true", "first false", "second false"), calls)
    }

    @Test
    fun radioGroupCallbacks() {
        val group = ValidacionRadioGroup(screen, attrs)
        // Each button gets a generated id because the group reports the checked button's id, which
        // the callbacks receive.
        val (yes, no) = List(2) { RadioButton(screen).apply { id = View.generateViewId(); group.addView(this) } }
        group.onChecked { calls += "first $it" }
        group.onChecked { calls += "second $it" }
        // Checking no, then yes, must fire both callbacks once per change, with the newly checked
        // id.
        no.performClick()
        yes.performClick()
        assertEquals(listOf("first ${no.id}", "second ${no.id}", "first ${yes.id}", "second ${yes.id}"), calls)
    }

    @Test
    fun spinnerCallbacks() {
        val spinner = ValidacionSpinner(screen, attrs)
        spinner.adapter = ArrayAdapter(screen, android.R.layout.simple_spinner_item, listOf("news", "gallery", "media"))
        // Laid out and idled before the callbacks are added, so nothing the first layout reports
        // ends up in calls.
        screen.setContentView(LinearLayout(screen).apply { addView(spinner) })
        shadowOf(Looper.getMainLooper()).idle()
        fun select(position: Int) {
            // The animate flag is false, and idling the main looper afterwards runs any queued
            // work, so each selection is reported before the next one.
            spinner.setSelection(position, false)
            shadowOf(Looper.getMainLooper()).idle()
        }
        spinner.onSelectionChanged { calls += "first $it" }
        spinner.onSelectionChanged { calls += "second $it" }
        select(2)
        select(1)
        assertEquals(listOf("first 2", "second 2", "first 1", "second 1"), calls)
    }
}
