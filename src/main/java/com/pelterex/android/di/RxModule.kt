/*
 * Supplies a fresh CompositeDisposable on every injection, so no two holders share one.
 */
package com.pelterex.android.di

import io.reactivex.disposables.CompositeDisposable
import org.koin.dsl.module.module

val rxModule = module {
    factory { CompositeDisposable() }
}
