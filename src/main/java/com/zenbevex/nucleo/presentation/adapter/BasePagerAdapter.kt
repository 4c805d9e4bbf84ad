package com.zenbevex.nucleo.presentation.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

/**
 * One page per fragment; the page title is the title at the same index (none when missing).
 * State-saving, so a subclass returning POSITION_NONE gets its pages rebuilt on
 * notifyDataSetChanged.
 */
abstract class BasePagerAdapter<T : Fragment>(fm: FragmentManager,
                                              val fragments: List<T>,
                                              val titles: List<String> = listOf())
    : FragmentStatePagerAdapter(fm) {

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
