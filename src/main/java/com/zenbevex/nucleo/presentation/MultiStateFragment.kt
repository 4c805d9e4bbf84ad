/*
 * Gives fragments the same multi-state hosting as the activity version. onCreateView inflates
 * multistate_layout, and initUI fills it using the subclass's layoutResource as content plus three
 * state layouts. The content is inflated by hand and added into the msv_content frame rather than
 * passed to MultiStateView. Every helper reaches the root through view!!, so they work only while
 * the fragment's view exists.
 */
package com.zenbevex.nucleo.presentation

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.R
import com.zenbevex.nucleo.utils.extensions.setEmptyLayout
import com.zenbevex.nucleo.utils.extensions.setErrorLayout
import com.zenbevex.nucleo.utils.extensions.setLoadingLayout
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

abstract class MultiStateFragment : BaseFragment() {
    
    protected abstract fun getLoadingLayout(): Int
    
    protected abstract fun getEmptyLayout(): Int
    
    protected abstract fun getErrorLayout(): Int
    
    /**
     * attachToRoot is false because a fragment returns its view unattached and the fragment
     * manager adds it to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.multistate_layout, container, false)
    
    @CallSuper override fun initUI() {
        setContentLayout(layoutResource)
        // view!! throws a NullPointerException when no view exists, so initUI has to run after
        // onCreateView has returned one.
        setLoadingLayout(view!!, getLoadingLayout())
        setEmptyLayout(view!!, getEmptyLayout())
        setErrorLayout(view!!, getErrorLayout())
    }
    
    private fun setContentLayout(layoutRes: Int) {
        // With a null parent, the layout's own layout_ attributes are dropped. addView then gives
        // it FrameLayout's default params, which fill the frame.
        val view = layoutInflater.inflate(layoutRes, null)
        val flMsvContent = this.view!!.findViewById<FrameLayout>(R.id.msv_content)
        flMsvContent.addView(view)
    }
    
    private fun setErrorLayout(rootView: View, layoutRes: Int) {
        val multiStateView = view!!.findViewById<MultiStateView>(R.id.msv_root)
        multiStateView.setErrorLayout(layoutRes)
    }
    
    private fun setLoadingLayout(rootView: View, layoutRes: Int) {
        val multiStateView = view!!.findViewById<MultiStateView>(R.id.msv_root)
        multiStateView.setLoadingLayout(layoutRes)
    }
    
    private fun setEmptyLayout(rootView: View, layoutRes: Int) {
        val multiStateView = view!!.findViewById<MultiStateView>(R.id.msv_root)
        multiStateView.setEmptyLayout(layoutRes)
    }
    
    protected open fun showLoadingState() {
        val multiStateView = view!!.findViewById<MultiStateView>(R.id.msv_root)
        multiStateView.showLoadingState()
    }
    
    protected open fun showDefaultState() {
        val multiStateView = view!!.findViewById<MultiStateView>(R.id.msv_root)
        multiStateView.showDefaultState()
    }
    
    protected open fun showErrorState(errorMessage: String? = null, title: String? = null, drawable: Drawable? = null, errorButton: Pair<String, () -> Unit>? = null) {
        val multiStateView = view!!.findViewById<MultiStateView>(R.id.msv_root)
        multiStateView.showErrorState(errorMessage, title, drawable, errorButton)
    }
    
    protected open fun showEmptyState(emptyMessage: String? = null, drawable: Drawable? = null) {
        val multiStateView = view!!.findViewById<MultiStateView>(R.id.msv_root)
        multiStateView.showEmptyState(emptyMessage, drawable)
    }
}
