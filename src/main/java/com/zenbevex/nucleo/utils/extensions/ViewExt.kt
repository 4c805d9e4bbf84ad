/*
 * Shorthand extensions for view visibility, click and text-change listeners, and margins.
 */
package com.zenbevex.nucleo.utils.extensions

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * INVISIBLE counts as not visible, so an INVISIBLE view becomes VISIBLE, while a VISIBLE view
 * becomes GONE.
 */
fun View.switchVisibility() {
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

fun EditText.onTextChanged(doOnChange: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    // Only the final text is forwarded. A null editable reaches the callback as the string "null".
    override fun afterTextChanged(editable: Editable?) = doOnChange(editable.toString())
})

fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // A view whose layout params have no margin support is left unchanged. Calling requestLayout
    // makes the new margins take effect.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val p = layoutParams as ViewGroup.MarginLayoutParams
        p.setMargins(left, top, right, bottom)
        requestLayout()
    }
}
