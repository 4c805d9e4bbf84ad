/*
 * Image view that draws its normal content into an offscreen ARGB bitmap and applies an ALPHA_8
 * mask to it with a CLEAR transfer mode. The mask is opaque only outside a rounded rectangle. The
 * result is then copied to the real canvas. The corner radius comes from the riv_cornerRadius XML
 * attribute in dp and is converted to pixels once, during construction.
 */
package com.pelterex.android.presentation.reuseableviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue

import com.pelterex.android.R

class RoundedImageView : AppCompatImageView{

    /**
     * Corner radius in pixels, derived from cornerRadius and used by createMask.
     */
    private var imgRadius: Float = 0f
    /**
     * Raw riv_cornerRadius value in dp; it stays 0 when there are no XML attributes.
     */
    private var cornerRadius: Float = 0f
    private lateinit var paint: Paint
    private lateinit var maskPaint: Paint
    private lateinit var metrics: DisplayMetrics

    constructor(context: Context) : super(context) {
        init(null)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }
    private fun init(attr: AttributeSet?) {

        // Required to convert the corner radius from dp to pixels
        metrics = context.resources.displayMetrics

        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // With CLEAR, drawing the mask onto the offscreen image clears destination pixels instead
        // of painting over them.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Necessary flag so that onDraw is called
        setWillNotDraw(false)

        // Parse XML attributes
        parseAttrs(attr)

        // This must run after parseAttrs so the XML value is known; for example, 8 dp on a 2.0
        // density screen gives 16 px.
        imgRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, metrics);
    }
    private fun parseAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)
            try {
                // Corner radius
                cornerRadius = (typedArray.getFloat(R.styleable.RoundedImageView_riv_cornerRadius, 0f))

            } finally {
                typedArray.recycle()
            }
        }
    }
    /**
     * Lint flags allocations in onDraw, and two full-size bitmaps are created here on every draw.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        val offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        val offscreenCanvas = Canvas(offscreenBitmap)
        super.onDraw(offscreenCanvas)

        val maskBitmap = createMask(width, height)
        offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)

        canvas?.drawBitmap(offscreenBitmap, 0f, 0f, paint)
    }

    private fun createMask(width: Int, height: Int): Bitmap {
        // The mask is filled opaque white, then the rounded rectangle is cleared, leaving opacity
        // only in the four corners.
        val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)

        val canvas = Canvas(mask)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        val rectf = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rectf, imgRadius, imgRadius, paint)

        return mask
    }
}
