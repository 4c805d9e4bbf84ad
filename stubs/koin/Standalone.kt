// Stand-in for Koin 1.0's components outside Android classes (org.koin.standalone): see org.koin.core.Koin.
package org.koin.standalone

import org.koin.core.Koin

interface KoinComponent

inline fun <reified T : Any> KoinComponent.inject(name: String = "") = lazy { Koin.koin.get(T::class, name) }
