// Stand-in for com.github.chrisbanes.photoview.PhotoView (not served): an ImageView that fits its image and
// zooms it (1x to 3x) with a pinch about the fingers' focus point.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val values = FloatArray(9)
    private var scaleChangeListener: OnScaleChangedListener? = null
    private var scaledThisGesture = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // keep a surrounding pager from taking the pinch
            parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomMatrix.getValues(values)
            val scale = values[Matrix.MSCALE_X]
            val factor = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE) / scale
            if (factor == 1f) return true
            scaledThisGesture = true
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepImageInView()
            scaleChangeListener?.onScaleChange(factor, detector.focusX, detector.focusY)
            return true
        }
    })

    init {
        super.setScaleType(ScaleType.MATRIX)
    }

    fun setOnScaleChangeListener(listener: OnScaleChangedListener?) {
        scaleChangeListener = listener
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // ImageView's constructor sets android:src before this class's fields exist
        @Suppress("SENSELESS_COMPARISON")
        if (zoomMatrix == null) return
        zoomMatrix.reset()
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) scaledThisGesture = false
        val wasScaling = scaledThisGesture
        scaleDetector.onTouchEvent(event)
        if (!scaledThisGesture) {
            super.onTouchEvent(event)
        } else if (!wasScaling) {
            // a pinch is no click or long press: the press ends as cancelled
            val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
            super.onTouchEvent(cancel)
            cancel.recycle()
        }
        return true
    }

    /** The drawable, centred and scaled to fit the view, as FIT_CENTER would draw it. */
    private fun fitImage() {
        val d = drawable
        baseMatrix.reset()
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && width > 0 && height > 0) {
            baseMatrix.setRectToRect(
                RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        keepImageInView()
    }

    /** Centres the image on an axis where it is smaller than the view, else leaves no gap at its edges. */
    private fun keepImageInView() {
        val d = drawable
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && width > 0 && height > 0) {
            val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            Matrix(baseMatrix).apply { postConcat(zoomMatrix) }.mapRect(rect)
            zoomMatrix.postTranslate(shift(rect.left, rect.right, width.toFloat()), shift(rect.top, rect.bottom, height.toFloat()))
        }
        imageMatrix = Matrix(baseMatrix).apply { postConcat(zoomMatrix) }
    }

    private fun shift(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 3f
    }
}
