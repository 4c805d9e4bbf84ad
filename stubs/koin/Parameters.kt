// Stand-in for Koin 1.0's definition parameters (org.koin.core.parameter): see org.koin.core.Koin.
package org.koin.core.parameter

typealias ParameterDefinition = () -> ParameterList

class ParameterList(vararg val values: Any?) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T> component1(): T = values[0] as T
}

fun parametersOf(vararg values: Any?) = ParameterList(*values)
