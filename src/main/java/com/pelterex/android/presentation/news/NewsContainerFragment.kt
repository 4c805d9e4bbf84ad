/*
 * Fragment that only supplies R.layout.fragment_news_container to BaseFragment; every lifecycle
 * hook it overrides is left empty.
 */
package com.pelterex.android.presentation.news

import com.pelterex.android.R
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

class NewsContainerFragment : BaseFragment() {

    override fun initIntent() {
    }

    override val layoutResource: Int = R.layout.fragment_news_container

    override fun initLib() {
    }

    override fun initUI() {
    }

    override fun initProcess() {
    }

    override fun initAction() {
    }


}
