// Stand-in for com.thisobeystudio.customviewpager (not served): an endless ViewPager for a CustomPagerAdapter.
package com.thisobeystudio.customviewpager.viewpager

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * With a [CustomPagerAdapter], setCurrentItem(item) (the `currentItem` setter) takes a data position
 * (0 = first item, shown at page 1); setCurrentItem(item, smoothScroll), which ViewPager's own key paging
 * uses, the getter and page listeners use pager positions, helper pages included. Settling on a helper
 * page jumps to the real page showing the same item.
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                val realCount = (adapter as? CustomPagerAdapter)?.getRealCount() ?: return
                if (state != ViewPager.SCROLL_STATE_IDLE || realCount == 0) return
                when (currentItem) {
                    0 -> setCurrentItem(realCount, false)
                    realCount + 1 -> setCurrentItem(1, false)
                }
            }
        })
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (adapter is CustomPagerAdapter && adapter.getRealCount() > 0) setCurrentItem(1, false)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(if (adapter is CustomPagerAdapter) item + 1 else item)
    }
}
