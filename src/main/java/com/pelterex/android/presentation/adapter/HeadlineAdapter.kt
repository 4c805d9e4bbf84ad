/*
 * Supplies one HeadlineFragment per News item to a custom view pager. Each fragment receives the
 * adapter-wide isFromStory flag.
 */
package com.pelterex.android.presentation.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.home.headline.HeadlineFragment
import com.pelterex.android.util.custom.PelteRexCustomPagerAdapter
import com.thisobeystudio.customviewpager.models.CustomIndexHelper

class HeadlineAdapter(fragmentManager: FragmentManager,
                      private val datas: MutableList<News> = mutableListOf(),
                      private val isFromStory: Boolean = false) : PelteRexCustomPagerAdapter<News, FragmentManager>(datas, fragmentManager) {

    /**
     * helper is asserted non-null with !!, and its dataPosition must index datas, that is, fall
     * between 0 and datas.size - 1.
     */
    override fun getItem(helper: CustomIndexHelper?): Fragment =
            HeadlineFragment.newInstance(datas[helper?.dataPosition!!], isFromStory)

}
