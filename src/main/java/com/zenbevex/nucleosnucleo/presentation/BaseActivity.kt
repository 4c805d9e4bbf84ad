package com.zenbevex.nucleosnucleo.presentation

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.zenbevex.nucleo.R

/**
 * Shows layoutResource, then runs the hooks in order: initIntent, initLib, initUI, initAction,
 * initProcess. Intent values are therefore read before the views are set up, and observers are
 * registered (initAction) before the first load starts (initProcess).
 */
abstract class BaseActivity : AppCompatActivity() {

    @get:LayoutRes
    abstract val layoutResource: Int

    abstract fun initIntent()

    abstract fun initLib()

    abstract fun initUI()

    abstract fun initAction()

    abstract fun initProcess()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResource)
        initIntent()
        initLib()
        initUI()
        initAction()
        initProcess()
    }

    /**
     * Makes the toolbar the action bar. Without a toolbar argument the layout's R.id.toolbar is
     * used; with none there, nothing happens.
     */
    fun setupToolbar(toolbar: Toolbar? = findViewById(R.id.toolbar),
                     title: String? = null,
                     displayHomeAsUpEnabled: Boolean = false) {
        if (toolbar == null) return
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            title?.let { setTitle(it) }
            setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled)
        }
    }

    /**
     * Leaves the toolbar's title unchanged.
     */
    fun setupToolbar(toolbar: Toolbar?, displayHomeAsUpEnabled: Boolean) =
            setupToolbar(toolbar, null, displayHomeAsUpEnabled)

    fun finishActivity() {
        finish()
    }
}
