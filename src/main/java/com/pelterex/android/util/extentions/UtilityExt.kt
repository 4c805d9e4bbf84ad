/*
 * Ties RxPermissions requests to a caller's CompositeDisposable and converts between dp and px
 * using the system display density.
 */
package com.pelterex.android.util.extentions

import android.content.res.Resources

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

/**
 * onSuccess gets true only when every requested permission was granted; errors are logged, not
 * passed on.
 */
fun RxPermissions.requestPermission(
    permissions: Array<out String>,
    disposable: CompositeDisposable,
    onSuccess: (isAllPermissionsGranted: Boolean) -> Unit
) {
    val requestMultiPermission = this.request(*permissions)
        .subscribe({
            onSuccess.invoke(it)
            Timber.d("do we have permissions granted? $it")
        }, {
            // the stack trace is only printed when a logging tree is planted
            if (Timber.treeCount() > 0) {
                Timber.e("Error requesting permissions!! ${it.printStackTrace()}")
            }
        })
    disposable.add(requestMultiPermission)
}

/**
 * At density 2.0, 100.dp is 50 and 100.px is 200; both truncate toward zero.
 */
val Int.dp get() = (this / Resources.getSystem().displayMetrics.density).toInt()
val Int.px get() = (this * Resources.getSystem().displayMetrics.density).toInt()
