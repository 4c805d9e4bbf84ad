// Stand-in for Koin 1.0's module DSL (org.koin.dsl.*): see org.koin.core.Koin.
package org.koin.dsl.context

import org.koin.core.Koin
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import org.koin.dsl.definition.BeanDefinition

class ModuleDefinition {
    val definitions = ArrayList<BeanDefinition<*>>()

    /**
     * Duplicate definitions are simply added here and fail only at lookup, unlike Koin 1.0, which
     * rejects one without override when loading.
     */
    inline fun <reified T : Any> single(name: String = "", noinline definition: (ParameterList) -> T) =
            BeanDefinition(name, T::class, true, definition).also { definitions += it }

    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterList) -> T) =
            BeanDefinition(name, T::class, false, definition).also { definitions += it }

    inline fun <reified T : Any> get(name: String = "", noinline parameters: ParameterDefinition = { ParameterList() }): T =
            Koin.koin.get(T::class, name, parameters)
}
