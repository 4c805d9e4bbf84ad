/*
 * Supplies fragment_home_container as the layout resource and leaves every init hook empty, so any
 * behaviour comes from BaseFragment.
 */
package com.pelterex.android.presentation.home

import com.pelterex.android.R
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

class HomeContainerFragment : BaseFragment() {

    override val layoutResource = R.layout.fragment_home_container


    override fun initAction() {

    }

    override fun initLib() {

    }

    override fun initUI() {
    }

    override fun initIntent() {

    }

    override fun initProcess() {

    }
}
