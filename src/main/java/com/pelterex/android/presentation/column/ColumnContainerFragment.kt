/*
 * Fragment that provides only its layout resource; all of BaseFragment's setup hooks are
 * overridden with empty bodies.
 */
package com.pelterex.android.presentation.column

import com.pelterex.android.R
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

class ColumnContainerFragment : BaseFragment() {

    override val layoutResource = R.layout.fragment_column_fragment_container


    override fun initLib() {
    }

    override fun initIntent() {
    }

    override fun initAction() {
    }

    override fun initProcess() {
    }

    override fun initUI() {
    }
}
