// Stand-in for Koin 1.0's definitions (org.koin.dsl.definition): see org.koin.core.Koin.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

class BeanDefinition<T : Any>(val name: String, type: KClass<T>, val single: Boolean, val definition: (ParameterList) -> T) {
    val types = mutableListOf<KClass<*>>(type)

    infix fun bind(clazz: KClass<*>) = apply { types += clazz }
}
