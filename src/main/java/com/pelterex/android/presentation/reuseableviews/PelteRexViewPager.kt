/*
 * A ViewPager with a switch for touch paging. When the switch is off, both touch hooks return
 * false before reaching ViewPager, so drags cannot change the page.
 */
package com.pelterex.android.presentation.reuseableviews

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A ViewPager whose swiping can be turned off; pages can then change only through currentItem.
 */
class PelteRexViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    private var swipeEnabled = true

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    /**
     * The short-circuit means that while swiping is disabled, ViewPager never sees the event, so
     * no drag starts.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && super.onTouchEvent(ev)
}
