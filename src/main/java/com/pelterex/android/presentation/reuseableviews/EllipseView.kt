package com.pelterex.android.presentation.reuseableviews

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A label in a pill: the background colour given in XML is drawn with fully rounded ends.
 */
class EllipseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private val pill = GradientDrawable().apply {
        setColor((background as? ColorDrawable)?.color ?: 0)
    }

    init {
        background = pill
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        pill.cornerRadius = h / 2f
    }
}
