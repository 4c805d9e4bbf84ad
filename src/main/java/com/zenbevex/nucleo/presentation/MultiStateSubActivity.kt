/*
 * Adds an up-navigating toolbar on top of the multi-state activity. After the state layouts are
 * attached, it sets the title and home-as-up, using the subclass's Toolbar when one is given, and
 * maps the home button to back navigation.
 */
package com.zenbevex.nucleo.presentation

import android.support.annotation.CallSuper
import android.support.v7.widget.Toolbar
import android.view.MenuItem

abstract class MultiStateSubActivity : MultiStateActivity() {
    
    abstract fun getActivityTitle(): String
    
    abstract fun getToolbar(): Toolbar?
    
    @CallSuper override fun initUI() {
        super.initUI()
        if (getToolbar() != null) {
            setupToolbar(toolbar = getToolbar(), title = getActivityTitle(), displayHomeAsUpEnabled = true)
        } else {
            setupToolbar(title = getActivityTitle(), displayHomeAsUpEnabled = true)
        }
    }
    
    override fun onOptionsItemSelected(item: MenuItem) = true.also {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
    }
}
