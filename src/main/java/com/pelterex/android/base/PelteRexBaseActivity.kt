/*
 * Base activity that wraps each activity's context with the Indonesian language code, matching the
 * application's startup locale.
 */
package com.pelterex.android.base

import android.content.Context
import com.pelterex.android.util.LocaleHelper
import com.pelterex.android.util.constant.LanguageType
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

abstract class PelteRexBaseActivity : BaseActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, LanguageType.INDONESIA_ANDROID.code))
    }
}
