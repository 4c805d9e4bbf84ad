// Stand-in for Koin 1.0's Android start and injection (org.koin.android.ext.android): see org.koin.core.Koin.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.Koin
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition

/** Starts a new container over [modules]; the application is resolvable as Application and Context. */
fun ComponentCallbacks.startKoin(application: Application, modules: List<() -> ModuleDefinition>) {
    val context = BeanDefinition("", Application::class, true) { application }.bind(Context::class)
    Koin.start(Koin(modules, listOf(context)))
}

inline fun <reified T : Any> ComponentCallbacks.inject(name: String = "", noinline parameters: ParameterDefinition = { ParameterList() }) =
        lazy { Koin.koin.get(T::class, name, parameters) }
