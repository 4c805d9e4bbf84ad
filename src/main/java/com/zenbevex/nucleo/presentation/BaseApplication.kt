/*
 * Starts the app in a fixed order: on create it hands the application context to ContextProvider,
 * starts Koin with the subclass's modules, then runs the subclass's initApp.
 */
package com.zenbevex.nucleo.presentation

import android.app.Application
import com.zenbevex.nucleo.utils.ContextProvider
import org.koin.android.ext.android.startKoin
import org.koin.dsl.context.ModuleDefinition

abstract class BaseApplication : Application() {
    
    override fun onCreate() {
        super.onCreate()
        ContextProvider.initialize(applicationContext)
        
        startKoin(this, getDefinedModules())
        
        initApp()
    }
    
    abstract fun initApp()
    
    abstract fun getDefinedModules(): List<() -> ModuleDefinition>
}
