package com.zenbevex.validacion

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.zenbevex.nucleo.R

/**
 * A form screen that checks its fields only when asked (validate(), e.g. on the submit tap), not while typing.
 * Shows getLayoutResource(), then runs initIntent, initUI, initAction, initProcess in that order.
 */
abstract class PassiveFormActivity : AppCompatActivity() {

    private val validations = mutableListOf<Validation>()

    @LayoutRes
    abstract fun getLayoutResource(): Int

    abstract fun initIntent()

    abstract fun initUI()

    abstract fun initAction()

    abstract fun initProcess()

    /** Adds the field's checks to validate(); they replace any added before for the same field. */
    abstract fun setupFormValidation()

    abstract fun onValidationSuccess()

    abstract fun onValidationFailed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        initIntent()
        initUI()
        initAction()
        initProcess()
    }

    fun setupToolbar(toolbar: Toolbar, title: String, withArrow: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setTitle(title)
            setDisplayHomeAsUpEnabled(withArrow)
        }
    }

    fun addValidation(validation: Validation) {
        validations.removeAll { it.view == validation.view }
        validations.add(validation)
    }

    /** Checks every field (each shows its own error) and tells whether all passed. */
    fun validate(): Boolean = validations.map { it.validate() }.all { it }

    /** A progress view over the whole form that takes the touches until hideLoading(). */
    fun showLoading() {
        val content = findViewById<ViewGroup>(android.R.id.content)
        val loading = content.findViewById<View>(R.id.form_loading) ?: FrameLayout(this).apply {
            id = R.id.form_loading
            isClickable = true
            setBackgroundColor(0x66FFFFFF)
            addView(ProgressBar(this@PassiveFormActivity),
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.Gravity.CENTER))
            content.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        }
        loading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<View>(R.id.form_loading)?.visibility = View.GONE
    }

    fun finishActivity() {
        finish()
    }
}
