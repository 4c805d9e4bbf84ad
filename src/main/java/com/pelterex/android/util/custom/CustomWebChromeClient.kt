/*
 * Shows a WebView's fullscreen custom view inside parentView: onShowCustomView hides subView,
 * blackens the background and keeps the view and its callback, and onHideCustomView reverses those
 * steps and tells the callback the view was hidden.
 */
package com.pelterex.android.util.custom

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import com.pelterex.android.R
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

class CustomWebChromeClient(
    private val activity: Activity,
    private val parentView: FrameLayout,
    private val subView: ViewGroup
) :
        WebChromeClient() {

    private val matchParentLayout =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // A second show request while a view is already active closes the current view instead of
        // showing the new one.
        if (customView != null) {
            onHideCustomView()
            return
        }

        activity.window.apply { decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN }
        customView = view?.apply { layoutParams = matchParentLayout }
        parentView.background =
                ContextProvider.get().resources.getDrawable(R.color.colorBlack)
        parentView.addView(customView)
        subView.gone()
        customViewCallback = callback
    }

    override fun onHideCustomView() {
        parentView.removeView(customView)
        customView = null
        parentView.background =
                ContextProvider.get().resources.getDrawable(R.color.colorWhite)
        subView.visible()
        // The callback is notified after the views are restored and is then dropped, so a repeated
        // hide does not notify it twice.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }
}
