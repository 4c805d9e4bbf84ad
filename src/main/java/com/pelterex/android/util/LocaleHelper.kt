/*
 * Stores the chosen language in the app's private preferences and applies it to a context's
 * resources. onAttach reads the saved code, falling back to a given language or the current
 * default, then passes it to setLocale. setLocale writes it back to preferences and pushes it into
 * the resources, which also changes the process-wide default Locale. getLocale only reads the
 * saved code.
 */
package com.pelterex.android.util

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import com.pelterex.android.util.constant.LanguageType
import com.pelterex.android.util.constant.AppConstants
import com.pelterex.android.util.constant.PreferenceKeys
import java.util.Locale

object LocaleHelper {

    fun onAttach(context: Context): Context {
        // Because setLocale changes the default Locale, this fallback becomes the last applied
        // language after the first call.
        val lang = getPersistedLanguage(context, java.util.Locale.getDefault().language)
        return setLocale(context, lang)
    }

    fun onAttach(context: Context, defaultLanguage: String): Context {
        val lang = getPersistedLanguage(context, defaultLanguage)
        return setLocale(context, lang)
    }

    fun setLocale(context: Context, language: String): Context {
        // Runs on every attach, so the value just read is written back unchanged.
        persistLanguage(context, language)
        return updateResourcesLegacy(context, language)
    }

    fun getLocale(context: Context): String =
            getPersistedLanguage(context, java.util.Locale.getDefault().language)

    private fun getPersistedLanguage(
        context: Context,
        defaultLanguage: String
    ): String {
        val pref: SharedPreferences =
                context.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE)
        // A missing key yields defaultLanguage; the Indonesian Android code is used only if
        // getString still returns null.
        return pref.getString(PreferenceKeys.APPLICATION_LANGUAGE, defaultLanguage) ?: LanguageType.INDONESIA_ANDROID.code
    }

    private fun persistLanguage(context: Context, language: String) {
        val pref: SharedPreferences =
                context.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE)

        // "language" holds the plain code, with the Android Indonesian code mapped to the regular one
        pref.edit().putString(PreferenceKeys.LANGUAGE, if (language==LanguageType.INDONESIA_ANDROID.code)
            LanguageType.INDONESIA.code else language).apply()

        // This key keeps the code exactly as given and is the one getPersistedLanguage reads back.
        pref.edit().putString(PreferenceKeys.APPLICATION_LANGUAGE, language).apply()
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        // The process-wide default changes here, so later Locale.getDefault() calls, such as the
        // date in getSaveDir, follow the chosen language.
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        context.createConfigurationContext(configuration)
        return context
    }

    private fun updateResourcesLegacy(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        // The configuration is copied so that the live one is only replaced through
        // updateConfiguration.
        val configuration = Configuration(resources.configuration)
        configuration.locale = locale
        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale)
        }
        // This updates the context's own resources in place, which is why the same context is
        // returned.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }
}
