// Stand-in for Koin 1.0 (org.koin.*), which no registry serves: the container the app's di/ modules are written for.
// Definitions are resolved by type (or by name), singles once per started container, factories on each request.
package org.koin.core

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import kotlin.reflect.KClass

class Koin(modules: List<() -> ModuleDefinition>, extra: List<BeanDefinition<*>>) {
    private val definitions: List<BeanDefinition<*>> = extra + modules.flatMap { it().definitions }
    private val instances = HashMap<BeanDefinition<*>, Any>()

    fun <T : Any> get(clazz: KClass<T>, name: String = "", parameters: ParameterDefinition = { ParameterList() }): T {
        val found = definitions.filter { (name.isEmpty() || it.name == name) && clazz in it.types }
        val definition = found.singleOrNull()
                ?: throw IllegalStateException("${found.size} definitions for ${clazz.qualifiedName} '$name'")
        @Suppress("UNCHECKED_CAST")
        return (if (definition.single) synchronized(instances) {
            instances.getOrPut(definition) { definition.definition(parameters()) as Any }
        } else definition.definition(parameters()) as Any) as T
    }

    companion object {
        private var current: Koin? = null
        val koin: Koin get() = current ?: throw IllegalStateException("Koin is not started")
        fun start(koin: Koin) { current = koin }
    }
}
