// Stand-in for Koin 1.0's view model definition (org.koin.android.viewmodel.ext.koin): see org.koin.core.Koin.
package org.koin.android.viewmodel.ext.koin

import android.arch.lifecycle.ViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

inline fun <reified T : ViewModel> ModuleDefinition.viewModel(noinline definition: (ParameterList) -> T) =
        factory(definition = definition) bind ViewModel::class
