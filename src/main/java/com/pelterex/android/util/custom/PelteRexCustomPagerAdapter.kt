/*
 * Backs a CustomPagerAdapter with a mutable list: getRealCount reports its size, and add and clear
 * change the list, then call notifyDataSetChanged so the pager refreshes.
 */
package com.pelterex.android.util.custom

import com.thisobeystudio.customviewpager.viewpager.CustomPagerAdapter

abstract class PelteRexCustomPagerAdapter<Data, FragmentManager : android.support.v4.app.FragmentManager>(
    datas: MutableList<Data>,
    fm: FragmentManager
) : CustomPagerAdapter(fm) {

    private var mDatas = datas

    override fun getRealCount() = mDatas.size

    fun add(data: List<Data>) {
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        mDatas.clear()
        notifyDataSetChanged()
    }
}
