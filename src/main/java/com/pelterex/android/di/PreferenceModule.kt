/*
 * Provides one PreferenceManager per container. It is built from the injected Gson and from the
 * preference file name registered under a named qualifier.
 */
package com.pelterex.android.di

import com.google.gson.Gson
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.PreferenceManagerImpl
import com.pelterex.android.util.constant.AppConstants
import org.koin.dsl.module.module

const val PREFERENCE_NAME = "preference_name"

val preferenceModule = module {
    single<PreferenceManager> { PreferenceManagerImpl(get(), get(PREFERENCE_NAME), get<Gson>()) }
    // Koin resolves definitions when they are requested, so this can follow its consumer.
    single(PREFERENCE_NAME) { AppConstants.PREF_NAME }
}
