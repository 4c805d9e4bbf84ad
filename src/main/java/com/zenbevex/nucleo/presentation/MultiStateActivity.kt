/*
 * Hosts a screen inside a MultiStateView that can switch among content, loading, empty and error
 * views. The activity's layout is fixed to multistate_layout, and subclasses supply four layout
 * resources. initUI attaches those layouts to the view found under msv_root, and subclasses later
 * call the show methods to switch state. Every helper looks up msv_root afresh, so all of them
 * need the content view to be set before they run.
 */
package com.zenbevex.nucleo.presentation

import android.graphics.drawable.Drawable
import android.support.annotation.CallSuper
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

abstract class MultiStateActivity : BaseActivity() {
    
    protected abstract fun getContentLayout(): Int
    
    protected abstract fun getLoadingLayout(): Int
    
    protected abstract fun getEmptyLayout(): Int
    
    protected abstract fun getErrorLayout(): Int
    
    /**
     * Subclasses that override this must call super, or none of the four state views get attached.
     * The content layout is inflated with this activity's layoutInflater, while the other three
     * are handed over only as resource ids.
     */
    @CallSuper override fun initUI() {
        setContentLayout(getContentLayout())
        setLoadingLayout(getLoadingLayout())
        setEmptyLayout(getEmptyLayout())
        setErrorLayout(getErrorLayout())
    }
    
    /**
     * This fixed layout is what makes msv_root exist. Changing it breaks every lookup below.
     */
    override val layoutResource: Int
        get() = R.layout.multistate_layout
    
    private fun setContentLayout(layoutRes: Int) {
        // This throws if msv_root is absent or is not a MultiStateView, for example when
        // called before setContentView.
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.setContentLayout(layoutRes, layoutInflater)
    }
    
    private fun setErrorLayout(layoutRes: Int) {
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.setErrorLayout(layoutRes)
    }
    
    private fun setLoadingLayout(layoutRes: Int) {
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.setLoadingLayout(layoutRes)
    }
    
    private fun setEmptyLayout(layoutRes: Int) {
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.setEmptyLayout(layoutRes)
    }
    
    protected open fun showLoadingState() {
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.showLoadingState()
    }
    
    protected open fun showDefaultState() {
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.showDefaultState()
    }
    
    /**
     * Every argument is optional and is forwarded unchanged to the extension. errorButton pairs a
     * button label with the callback to run.
     */
    protected open fun showErrorState(errorMessage: String? = null, title: String? = null, drawable: Drawable? = null, errorButton: Pair<String, () -> Unit>? = null) {
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.showErrorState(errorMessage, title, drawable, errorButton)
    }
    
    protected open fun showEmptyState(emptyMessage: String? = null, drawable: Drawable? = null) {
        val rootView = findViewById<MultiStateView>(R.id.msv_root)
        rootView.showEmptyState(emptyMessage, drawable)
    }
}
