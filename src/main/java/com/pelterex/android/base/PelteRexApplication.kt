/*
 * Application class that hands its list of Koin module factories to BaseApplication, plants a
 * Timber debug tree in initApp, and wraps the base context with a fixed locale. Both hooks
 * override BaseApplication. MultiDex is installed only after the localized context has been
 * attached.
 */
package com.pelterex.android.base

import android.content.Context
import android.support.multidex.MultiDex
import com.pelterex.android.di.apiModule
import com.pelterex.android.di.dbModule
import com.pelterex.android.di.preferenceModule
import com.pelterex.android.di.rxModule
import com.pelterex.android.di.utilityModule
import com.pelterex.android.di.banner.bannerModule
import com.pelterex.android.di.gallery.galleryModule
import com.pelterex.android.di.livestreaming.liveSteamingModule
import com.pelterex.android.di.media.mediaModule
import com.pelterex.android.di.news.newsModule
import com.pelterex.android.di.search.searchModule
import com.pelterex.android.di.story.storyModule
import com.pelterex.android.di.subscription.subscriptionModule
import com.pelterex.android.di.video.videoModule
import com.pelterex.android.util.LocaleHelper
import com.pelterex.android.util.constant.LanguageType
import com.zenbevex.nucleo.presentation.BaseApplication
import org.koin.dsl.context.ModuleDefinition
import timber.log.Timber

class PelteRexApplication : BaseApplication() {
    /**
     * Shared infrastructure modules (api, db, preference, rx, utility) come first, then one module
     * per feature; a new feature's module has to be added to this list.
     */
    override fun getDefinedModules(): List<() -> ModuleDefinition> {
        return listOf(
                apiModule,
                dbModule,
                preferenceModule,
                rxModule,
                utilityModule,
                newsModule,
                liveSteamingModule,
                mediaModule,
                storyModule,
                galleryModule,
                bannerModule,
                videoModule,
                searchModule,
                subscriptionModule
        )
    }

    override fun initApp() {
        // The debug tree is planted with no build check, so Timber output goes to logcat in every
        // build.
        Timber.plant(Timber.DebugTree())
    }

    override fun attachBaseContext(base: Context) {
        // The context is wrapped with the Indonesian language code before the superclass receives
        // it, so application resources resolve in that locale.
        super.attachBaseContext(LocaleHelper.onAttach(base, LanguageType.INDONESIA_ANDROID.code))
        MultiDex.install(this)
    }
}
