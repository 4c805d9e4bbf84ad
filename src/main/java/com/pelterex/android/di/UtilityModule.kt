/*
 * Koin module that shares one Gson and one EventBus across the app.
 */
package com.pelterex.android.di

import android.support.v4.app.Fragment
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.koin.dsl.module.module

val utilityModule = module {
    single { Gson() }
    single { EventBus() }
    // Builds a new RxPermissions on each lookup from the fragment the caller passes as a
    // parameter.
    factory { (fragment: Fragment) -> RxPermissions(fragment) }
}
