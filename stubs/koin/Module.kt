// Stand-in for Koin 1.0's module builder (org.koin.dsl.module): see org.koin.core.Koin.
package org.koin.dsl.module

import org.koin.dsl.context.ModuleDefinition

fun module(body: ModuleDefinition.() -> Unit): () -> ModuleDefinition = { ModuleDefinition().apply(body) }
