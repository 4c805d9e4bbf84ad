/*
 * Applies one typeface to a text span, for both drawing and measuring, so measured widths match
 * the drawn glyphs.
 */
package com.pelterex.android.util.custom

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypeSpan(private val typeface: Typeface?):MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
