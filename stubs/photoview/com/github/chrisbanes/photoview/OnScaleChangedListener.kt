// Stand-in for com.github.chrisbanes.photoview (not served): told of each zoom step of a PhotoView.
package com.github.chrisbanes.photoview

fun interface OnScaleChangedListener {
    /** [scaleFactor] is this step's change (the zoom is the product of all steps), about the focus point. */
    fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float)
}
