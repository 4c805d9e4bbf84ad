/*
 * Registers this disposable in a CompositeDisposable so it is disposed together with the group.
 */
package com.zenbevex.nucleo.utils.extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(disposable: CompositeDisposable) {
    disposable.add(this)
}
