/*
 * Shows a caller-given URL in an in-app WebView, with a toolbar, a progress bar and a search
 * button. start puts the URL in the Intent under BundleKeys.KEY_URL, initIntent reads it into
 * contentUrl, and initUI loads it, so initUI depends on initIntent having run. The WebViewClient
 * keeps followed links inside the same WebView. It shows pbWebView while a page loads and hides it
 * when the page finishes or an error arrives.
 */
package com.pelterex.android.presentation.webview

import android.content.Context
import android.graphics.Bitmap
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelterex.android.R
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.BundleKeys
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*
import org.jetbrains.anko.startActivity

class WebViewActivity : BaseActivity() {

    companion object {
        fun start(context: Context, url : String) {
            context.startActivity<WebViewActivity>(BundleKeys.KEY_URL to url)
        }
    }

    private lateinit var contentUrl : String

    override val layoutResource: Int
        get() = R.layout.activity_web_view


    override fun initIntent() {
            // getStringExtra returns null when the extra is missing, and assigning null to this
            // non-null lateinit String throws, so the activity must be started with that extra.
            contentUrl = intent.getStringExtra(BundleKeys.KEY_URL)
    }

    override fun initUI() {
        setupToolbar(toolbar, true)
        wvContent.isHorizontalScrollBarEnabled = false
        wvContent.isVerticalScrollBarEnabled = false
        wvContent.loadUrl(contentUrl)
        // JavaScript and DOM storage are on for loaded pages. Overview mode and the wide viewport
        // are off, so pages lay out at the WebView's own width.
        wvContent.settings.apply {
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            loadWithOverviewMode = false
            useWideViewPort = false
            domStorageEnabled = true
        }
        wvContent.webViewClient = object : WebViewClient(){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                pbWebView.visible()
                super.onPageStarted(view, url, favicon)
            }

            // Loading the URL here and returning true keeps every clicked link inside wvContent
            // instead of passing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pbWebView.gone()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // This overload also fires for failed subresources, so the bar can hide before the
                // main page finishes.
                pbWebView.gone()
            }
        }
        wvContent.webChromeClient = WebChromeClient()

    }

    override fun initAction() {
        btnSearch.onClick {
            SearchContainerActivity.start(this@WebViewActivity, FilterType.NEWS_FILTER.type)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The toolbar's up arrow behaves like Back, and the call still falls through to the
            // superclass.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initProcess() {

    }

    override fun initLib() {
    }
}
