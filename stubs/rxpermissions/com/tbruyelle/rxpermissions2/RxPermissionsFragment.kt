// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): the headless fragment that
// receives the permission answers.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class RxPermissionsFragment : Fragment() {

    private val pending = HashMap<Int, ObservableEmitter<Boolean>>()
    private var nextRequestCode = 1

    /** Asks for [permissions] when subscribed; emits whether all were granted, then completes. */
    fun ask(permissions: Array<String>): Observable<Boolean> = Observable.create { emitter ->
        val requestCode = nextRequestCode
        nextRequestCode = nextRequestCode % 0xff + 1
        pending[requestCode] = emitter
        emitter.setCancellable { pending.remove(requestCode) }
        requestPermissions(permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val answer = pending.remove(requestCode) ?: return
        // An empty result means the request was interrupted: nothing was granted.
        answer.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        answer.onComplete()
    }
}
