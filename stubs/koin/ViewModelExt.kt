// Stand-in for Koin 1.0's view models for Android (org.koin.android.viewmodel.ext.android): see org.koin.core.Koin.
// The instance comes from ViewModelProviders, so it lives with its owner and onCleared runs when the owner goes.
package org.koin.android.viewmodel.ext.android

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import org.koin.core.Koin
import kotlin.reflect.KClass

inline fun <reified T : ViewModel> LifecycleOwner.viewModel() = viewModelByClass(T::class)

fun <T : ViewModel> LifecycleOwner.viewModelByClass(clazz: KClass<T>): Lazy<T> = lazy {
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = Koin.koin.get(modelClass.kotlin)
    }
    when (this) {
        is Fragment -> ViewModelProviders.of(this, factory)
        else -> ViewModelProviders.of(this as FragmentActivity, factory)
    }.get(clazz.java)
}
