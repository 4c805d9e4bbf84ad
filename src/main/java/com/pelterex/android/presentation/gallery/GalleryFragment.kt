/*
 * Hosts two tabs, photos and infographics, each a GalleryTypeFragment created with its gallery
 * type, inside a ViewPager linked to a TabLayout. The fragment list and title list are built in
 * the same order so each tab title matches its page.
 */
package com.pelterex.android.presentation.gallery

import android.os.Bundle

import com.pelterex.android.R
import com.pelterex.android.presentation.adapter.ViewPagerAdapter
import com.pelterex.android.util.extentions.GalleryType
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import kotlinx.android.synthetic.main.fragment_gallery.*

class GalleryFragment : BaseFragment() {

    override val layoutResource: Int = R.layout.fragment_gallery

    private var adapter: ViewPagerAdapter? = null

    override fun initIntent() {
    }

    override fun initLib() {
    }

    override fun initUI() {
        initViewPager()
    }

    override fun initAction() {
    }

    override fun initProcess() {
    }

    private fun getGalleryFragments(): MutableList<BaseFragment> {
        return mutableListOf(
                GalleryTypeFragment.newInstance(GalleryType.PHOTO_TYPE.type),
                GalleryTypeFragment.newInstance(GalleryType.INFOGRAPHIC_TYPE.type)
        )
    }

    private fun getGalleryTitles(): MutableList<String> {
        return mutableListOf(
                getString(R.string.title_photo),
                getString(R.string.title_infographic)
        )
    }

    private fun initViewPager() {

        val fragments = getGalleryFragments()
        val titles = getGalleryTitles()

        // childFragmentManager makes the tab fragments children of this one, so they follow its
        // lifecycle.
        adapter = ViewPagerAdapter(childFragmentManager, fragments, titles)
        vpGallery.adapter = adapter
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabGallery.setupWithViewPager(vpGallery)
        // With two pages, a limit of 2 keeps both tab fragments alive rather than rebuilding one
        // on each swipe.
        vpGallery.offscreenPageLimit = 2

    }

    companion object {

        @JvmStatic
        fun newInstance() = GalleryFragment().apply {
            arguments = Bundle()
        }
    }
}
