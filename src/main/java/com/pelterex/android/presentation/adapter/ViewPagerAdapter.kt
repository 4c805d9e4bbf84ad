/*
 * Serves a fixed list of BaseFragment pages to a ViewPager, with titles that are optional and
 * empty by default.
 */
package com.pelterex.android.presentation.adapter

import android.support.v4.app.FragmentManager

import com.zenbevex.nucleo.presentation.adapter.BasePagerAdapter
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

class ViewPagerAdapter(
        fm: FragmentManager,
        fragments: List<BaseFragment>,
        titles: List<String> = listOf()
) : BasePagerAdapter<BaseFragment>(fm, fragments, titles) {

    override fun getItem(position: Int) = fragments[position]

    /**
     * Returning POSITION_NONE makes the ViewPager treat every page as changed on
     * notifyDataSetChanged, so it rebuilds the pages rather than reusing them.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE
}
