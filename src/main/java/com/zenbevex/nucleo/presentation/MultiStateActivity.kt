package com.zenbevex.nucleo.presentation

import android.graphics.drawable.Drawable
import android.support.annotation.CallSuper
import android.view.View
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.R
import com.zenbevex.nucleo.utils.extensions.setContentLayout
import com.zenbevex.nucleo.utils.extensions.setEmptyLayout
import com.zenbevex.nucleo.utils.extensions.setErrorLayout
import com.zenbevex.nucleo.utils.extensions.setLoadingLayout
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

/**
 * Every subclass shows multistate_layout; its own layouts are supplied through the four getters
 * and placed inside msv_root.
 */
abstract class MultiStateActivity : BaseActivity() {
    
    protected abstract fun getContentLayout(): Int
    
    protected abstract fun getLoadingLayout(): Int
    
    protected abstract fun getEmptyLayout(): Int
    
    protected abstract fun getErrorLayout(): Int
    
    /**
     * Overrides must call super, because the four state layouts are attached only here. Content is
     * inflated with layoutInflater, while the other states take a resource id.
     */
    @CallSuper override fun initUI() {
        setContentLayout(getContentLayout())
        setLoadingLayout(getLoadingLayout())
        setEmptyLayout(getEmptyLayout())
        setErrorLayout(getErrorLayout())
    }
    
    /**
     * This fixed layout is what makes msv_root exist. Changing it breaks every lookup and cast
     * below.
     */
    override val layoutResource: Int
        get() = R.layout.multistate_layout
    
    private fun setContentLayout(viewId: Int) {
        // The cast throws if msv_root is absent or is not a MultiStateView, for example when
        // called before setContentView.
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.setContentLayout(viewId, layoutInflater)
    }
    
    private fun setErrorLayout(viewId: Int) {
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.setErrorLayout(viewId)
    }
    
    private fun setLoadingLayout(viewId: Int) {
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.setLoadingLayout(viewId)
    }
    
    private fun setEmptyLayout(viewId: Int) {
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.setEmptyLayout(viewId)
    }
    
    protected open fun showLoadingState() {
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.showLoadingState()
    }
    
    protected open fun showDefaultState() {
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.showDefaultState()
    }
    
    /**
     * Every argument is optional and is passed unchanged to the extension. errorButton pairs a
     * String with the action to run.
     */
    protected open fun showErrorState(errorMessage: String? = null, title: String? = null, drawable: Drawable? = null, errorButton: Pair<String, () -> Unit>? = null) {
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.showErrorState(errorMessage, title, drawable, errorButton)
    }
    
    protected open fun showEmptyState(emptyMessage: String? = null, drawable: Drawable? = null) {
        val rootView = findViewById<View>(R.id.msv_root) as MultiStateView
        rootView.showEmptyState(emptyMessage, drawable)
    }
}
