/*
 * Registers a single app-wide database instance, built from an injected dependency.
 */
package com.pelterex.android.di

import com.pelterex.android.data.AppDatabase
import org.koin.dsl.module.module

val dbModule = module {

    single { AppDatabase.getAppDatabase(get()) }

}
