/*
 * Wraps ViewPager's touch interception: an IllegalArgumentException thrown by the superclass is
 * caught and treated as not intercepting, so the event goes on to the child views.
 */
package com.pelterex.android.util.custom

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class HackyViewPager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
        }

        return false
    }

}
