/*
 * Does the same toolbar setup and home-to-back handling as the multi-state sub activity, but on a
 * plain BaseActivity with no state layouts.
 */
package com.zenbevex.nucleo.presentation

import android.support.annotation.CallSuper
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

abstract class SubActivity : BaseActivity() {
    
    abstract fun getActivityTitle(): String
    
    abstract fun getToolbar(): Toolbar?
    
    @CallSuper override fun initUI() {
        if (getToolbar() != null) {
            setupToolbar(toolbar = getToolbar(), title = getActivityTitle(), displayHomeAsUpEnabled = true)
        } else {
            setupToolbar(title = getActivityTitle(), displayHomeAsUpEnabled = true)
        }
    }
    
    /**
     * Reports every item as handled, not only home, and only home triggers back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem) = true.also {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
    }
}
