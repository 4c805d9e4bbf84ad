package com.zenbevex.validacion

import android.support.design.widget.TextInputLayout

/**
 * One rule of a form field: [isValid] judges the field's text, [errorMessage] is shown when it fails.
 */
class Rule(val errorMessage: String, val isValid: (String) -> Boolean)

/**
 * A field and its rules, checked in order: the first rule that fails puts its message on the field.
 */
class Validation(val view: TextInputLayout, private val rules: List<Rule>) {

    /** True when every rule passes (the field's error is then cleared). */
    fun validate(): Boolean {
        val text = view.editText?.text?.toString() ?: ""
        val failed = rules.firstOrNull { !it.isValid(text) }
        view.error = failed?.errorMessage
        return failed == null
    }
}
