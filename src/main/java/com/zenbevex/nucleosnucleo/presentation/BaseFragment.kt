package com.zenbevex.nucleosnucleo.presentation

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates layoutResource; once the view exists (onViewCreated) the hooks run in order:
 * initIntent, initLib, initUI, initAction, initProcess. They run again whenever the view is
 * created anew, for example when a pager brings the fragment back.
 */
abstract class BaseFragment : Fragment() {

    @get:LayoutRes
    abstract val layoutResource: Int

    abstract fun initIntent()

    abstract fun initLib()

    abstract fun initUI()

    abstract fun initAction()

    abstract fun initProcess()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutResource, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initIntent()
        initLib()
        initUI()
        initAction()
        initProcess()
    }
}
