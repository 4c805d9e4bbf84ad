/*
 * Newsletter sign-up screen that checks the email field and, if it passes, sends the address
 * through SubscriptionViewModel. initAction registers the observer on the view model's
 * subscribeNewsletter result before wiring the button. Each click registers the validation rules
 * and then runs validate. Loading shows a progress state. Failure hides it and shows the message
 * in a toast. Success shows a thank-you dialog whose OK button closes the screen. Typing in the
 * field clears any error shown.
 */
package com.pelterex.android.presentation.subscribe

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem

import com.pelterex.android.R
import com.pelterex.android.presentation.home.SubscriptionViewModel
import com.pelterex.android.util.LocaleHelper
import com.pelterex.android.util.PelteRexDialogUtils
import com.pelterex.android.util.constant.LanguageType
import com.pelterex.android.util.extentions.getPx
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showToast
import com.zenbevex.validacion.PassiveFormActivity
import com.zenbevex.validacion.Validation
import com.zenbevex.validacion.util.emailRule
import com.zenbevex.validacion.util.notEmptyRule
import com.zenbevex.validacion.util.onClick

import kotlinx.android.synthetic.main.activity_subscribe_newsletter.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class SubscribeNewsletterActivity : PassiveFormActivity() {

    /**
     * Koin resolves this lazily, the first time it is used.
     */
    private val subscriptionViewModel: SubscriptionViewModel by inject()

    override fun getLayoutResource(): Int = R.layout.activity_subscribe_newsletter

    // In the app's language, as the screens on PelteRexBaseActivity.
    override fun attachBaseContext(newBase: Context) {
        // Fixes the locale to the INDONESIA_ANDROID code whatever the device language is.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, LanguageType.INDONESIA_ANDROID.code))
    }

    override fun initUI() {
        initToolbar()
    }

    private fun initToolbar() {

        toolbar.let { toolbar ->
            setupToolbar(
                toolbar, getString(R.string.title_newsletter_subscribe), withArrow = true
            )
            // Applied after setupToolbar, so the close icon, title margin and title style here are
            // the last ones set.
            toolbar.let {
                it.navigationIcon =
                    it.resources.getDrawable(R.drawable.ic_appbar_dark_close)
                it.titleMarginStart = getPx(-4)
                it.setTitleTextAppearance(this, R.style.PelteRexCustomToolbarTitle)
            }
        }

    }

    override fun initIntent() {
    }

    override fun initProcess() {
    }

    override fun initAction() {
        initObserver()

        // Rules are added just before validate, so the current text is checked: the email must be
        // non-empty and must pass emailRule.
        btnSubscribe.onClick {
            setupFormValidation()
            if (validate()) {
                onValidationSuccess()
            } else {
                onValidationFailed()
            }
        }

        tilEmail.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clears the error on the next keystroke after a failed check; onValidationFailed
            // turns it back on.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tilEmail.error = null
                tilEmail.isErrorEnabled = false
            }

        })
    }

    private fun initObserver() {
        subscriptionViewModel.subscribeNewsletter.observe(this, Observer {
            when (it) {
                is Result.Default -> {
                }
                is Result.Loading -> {
                    showLoading()
                }
                is Result.Failure -> {
                    hideLoading()
                    showToast(it.message.toString())
                }
                is Result.Success -> {
                    hideLoading()
                    // The screen is closed only when the user dismisses the dialog, not as soon as
                    // the request succeeds.
                    PelteRexDialogUtils.showPelteRexDialog(
                        context = this,
                        headerTitle = getString(R.string.label_thank_you),
                        bodyMessage = getString(R.string.message_subscribe_newsletter_success),
                        drawableId = R.drawable.ic_subscribe_success,
                        closeLabel = getString(R.string.action_ok), onCloseAction = {
                            finishActivity()
                        })
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The toolbar's close icon arrives as android.R.id.home; the call still falls through to
        // super.
        if (item?.itemId == android.R.id.home) finishActivity()

        return super.onOptionsItemSelected(item)
    }

    override fun setupFormValidation() {

        addValidation(
            Validation(
                tilEmail, listOf(
                    notEmptyRule(getString(R.string.error_empty_email)),
                    emailRule(getString(R.string.error_email_validation))
                )
            )
        )
    }

    override fun onValidationSuccess() {
        // The result is delivered through subscribeNewsletter to the observer set up in
        // initObserver.
        subscriptionViewModel.postSubscribeNewsletter(edtEmail.text.toString())
    }

    override fun onValidationFailed() {
        // Only makes the error area visible again.
        tilEmail.isErrorEnabled = true
    }

    companion object {
        fun start(context: Context) {
            context.startActivity<SubscribeNewsletterActivity>()
        }
    }
}
