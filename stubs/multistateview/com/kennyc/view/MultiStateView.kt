// Stand-in for com.kennyc.view.MultiStateView (not served): a FrameLayout showing its content or a loading,
// error or empty view.
package com.kennyc.view

import android.content.Context
import android.support.annotation.LayoutRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Every child that is not a state view (for example the XML child) is content. Optional XML attributes
 * (app namespace, declared in res/values/attrs_multistateview.xml): msv_loadingView, msv_errorView,
 * msv_emptyView (layouts) and msv_viewState (content|error|empty|loading).
 */
open class MultiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Indexed by state; index VIEW_STATE_CONTENT stays empty. */
    private val stateViews = arrayOfNulls<View>(4)
    private var state = VIEW_STATE_CONTENT

    /** Callers use both `viewState = x` and `setViewState(x)`; the setter's JVM name keeps them apart. */
    var viewState: Int
        get() = state
        @JvmName("assignViewState") set(value) = setViewState(value)

    fun setViewState(viewState: Int) {
        state = checkState(viewState)
        updateVisibility()
    }

    init {
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(i)) {
                    "msv_loadingView" -> setViewForState(attrs.getAttributeResourceValue(i, 0), VIEW_STATE_LOADING)
                    "msv_errorView" -> setViewForState(attrs.getAttributeResourceValue(i, 0), VIEW_STATE_ERROR)
                    "msv_emptyView" -> setViewForState(attrs.getAttributeResourceValue(i, 0), VIEW_STATE_EMPTY)
                    "msv_viewState" -> state = checkState(attrs.getAttributeIntValue(i, VIEW_STATE_CONTENT))
                }
            }
        }
    }

    /** The view shown for the state; for content, the first content child. Null when there is none. */
    fun getView(state: Int): View? =
        if (checkState(state) == VIEW_STATE_CONTENT) (0 until childCount).map { getChildAt(it) }.firstOrNull { it !in stateViews }
        else stateViews[state]

    fun setViewForState(@LayoutRes layoutRes: Int, state: Int) =
        setViewForState(LayoutInflater.from(context).inflate(layoutRes, this, false), state)

    /** Replaces the view of the error, empty or loading state. */
    fun setViewForState(view: View, state: Int) {
        require(checkState(state) != VIEW_STATE_CONTENT) { "the content is the XML child" }
        stateViews[state]?.let { removeView(it) }
        stateViews[state] = view
        addView(view)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        updateVisibility()
    }

    private fun updateVisibility() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val shown = if (child in stateViews) child === stateViews[state] else state == VIEW_STATE_CONTENT
            child.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val VIEW_STATE_CONTENT = 0
        const val VIEW_STATE_ERROR = 1
        const val VIEW_STATE_EMPTY = 2
        const val VIEW_STATE_LOADING = 3

        private fun checkState(state: Int): Int {
            require(state in VIEW_STATE_CONTENT..VIEW_STATE_LOADING) { "unknown view state $state" }
            return state
        }
    }
}
