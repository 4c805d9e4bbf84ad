/*
 * Checks notEmptyRule and emailRule on their own, then a Validation over a TextInputLayout with
 * both rules. The Validation sets the field's error to the first failing rule's message and clears
 * it once every rule passes.
 */
package com.zenbevex.validacion

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.view.ContextThemeWrapper
import com.pelterex.android.R
import com.zenbevex.validacion.util.emailRule
import com.zenbevex.validacion.util.notEmptyRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The form rules and a field's Validation, as the newsletter form uses them. */
@RunWith(RobolectricTestRunner::class)
class ValidationRulesTest {

    @Test
    fun rulesAndValidation() {
        val notEmpty = notEmptyRule("empty")
        assertFalse(notEmpty.isValid(""))
        // Blank text counts as empty, not just text of zero length.
        assertFalse(notEmpty.isValid("   "))
        assertTrue(notEmpty.isValid("a"))

        val email = emailRule("invalid")
        listOf("reader@example.com", "first.last+news@mail.example.co.id").forEach { assertTrue(it, email.isValid(it)) }
        // A missing local part, domain or top-level domain, a space, or extra text after the
        // address each make the input invalid.
        listOf("", "reader@", "@example.com", "reader example.com", "reader@example", "reader@example.com x")
                .forEach { assertFalse(it, email.isValid(it)) }

        // A themed context, since TextInputLayout reads theme attributes when it is built.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val field = TextInputLayout(context).apply { addView(TextInputEditText(context)) }
        val validation = Validation(field, listOf(notEmptyRule("empty"), emailRule("invalid")))
        val results = listOf("", "reader@", "reader@example.com").map {
            // The text is set before validate, which reads it from the edit text inside field.
            field.editText!!.setText(it)
            // The error is read right after validate, so each pair shows that call's outcome.
            validation.validate() to field.error?.toString()
        }
        // the first failing rule's message, in the rules' order; none once all pass
        assertEquals(listOf(false to "empty", false to "invalid", true to null), results)
    }
}
