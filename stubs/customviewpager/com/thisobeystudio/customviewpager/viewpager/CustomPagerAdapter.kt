// Stand-in for com.thisobeystudio.customviewpager (not served): a fragment adapter for an endless pager.
package com.thisobeystudio.customviewpager.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import com.thisobeystudio.customviewpager.models.CustomIndexHelper

/**
 * Pages are the real items at 1..getRealCount() with a helper page on each side: page 0 shows the last item
 * and page getRealCount() + 1 the first, so [CustomViewPager] can jump round from either end.
 */
abstract class CustomPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    abstract fun getRealCount(): Int

    abstract fun getItem(helper: CustomIndexHelper?): Fragment

    override fun getCount(): Int = getRealCount().let { if (it == 0) 0 else it + 2 }

    override fun getItem(position: Int): Fragment = getItem(CustomIndexHelper(dataPosition(position)))

    /** Pages are rebuilt on every data change, since the items behind each position may have changed. */
    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    private fun dataPosition(position: Int): Int {
        val realCount = getRealCount()
        return when (position) {
            0 -> realCount - 1
            realCount + 1 -> 0
            else -> position - 1
        }
    }
}
