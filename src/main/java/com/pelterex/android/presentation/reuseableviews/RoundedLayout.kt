/*
 * ConstraintLayout whose dispatchDraw draws the children into an offscreen ARGB bitmap, applies a
 * corner mask with a CLEAR transfer mode, and copies the result to the real canvas. The radius is
 * read in dp from the rl_cornerRadius attribute and turned into pixels once, at construction.
 */
package com.pelterex.android.presentation.reuseableviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue

import com.pelterex.android.R

class RoundedLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Raw rl_cornerRadius value in dp. Despite the names, this is the input, and cornerRadius
     * holds the pixel result.
     */
    private var radius: Float = 0f
    /**
     * Pixel radius used by createMask, derived from radius in init.
     */
    private var cornerRadius: Float=0f
    private lateinit var paint: Paint
    private lateinit var maskPaint: Paint
    /**
     * A new mask replaces this on every dispatchDraw, and it is read only by the draw that creates
     * it.
     */
    private lateinit var maskBitmap: Bitmap


    init {
        init(attrs)
    }

    private fun init(attr: AttributeSet?) {

        // Required to convert the corner radius from dp to pixels
        val metrics = context.resources.displayMetrics

        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Necessary flag so that the layout draws itself
        setWillNotDraw(false)

        // Parse XML attributes
        parseAttrs(attr)

        // This runs after parseAttrs. The only constructor requires attrs, so radius comes from
        // XML when the attribute is set and is otherwise 0 px.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics)

    }
    private fun parseAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedLayout)
            try {
                // Corner radius
                radius = (typedArray.getFloat(R.styleable.RoundedLayout_rl_cornerRadius, 0f))

            } finally {
                typedArray.recycle()
            }
        }
    }
    /**
     * Only the children's drawing goes through the mask; a background that View.draw paints before
     * dispatchDraw is not masked.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        val offscreenCanvas = Canvas(offscreenBitmap)
        super.dispatchDraw(offscreenCanvas)

        maskBitmap = createMask(width, height);
        offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);

        canvas.drawBitmap(offscreenBitmap, 0f, 0f, paint);
    }

    private fun createMask(width: Int, height: Int): Bitmap {

        val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        val canvas = Canvas(mask);
        val paint = Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), paint);

        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        val rectf = RectF(0F, 0F, width.toFloat(), height.toFloat());
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);

        return mask;
    }
}
