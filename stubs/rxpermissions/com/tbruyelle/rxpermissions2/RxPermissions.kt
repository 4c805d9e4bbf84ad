// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for runtime permissions
// through a support Fragment and emits whether all of them were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import io.reactivex.Observable

class RxPermissions(private val fragment: Fragment) {

    private var logging = false

    fun setLogging(logging: Boolean) {
        this.logging = logging
    }

    /**
     * Emits true at once when every permission is already granted; otherwise asks the user through a
     * headless child fragment and emits true only if every permission was granted, then completes.
     * Subscribe on the main thread while the fragment is attached.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val context = fragment.requireContext()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        log("requesting ${permissions.joinToString()}, missing: ${missing.joinToString()}")
        if (missing.isEmpty()) {
            Observable.just(true)
        } else {
            permissionsFragment().ask(missing.toTypedArray())
                .doOnNext { log("granted ${missing.joinToString()}: $it") }
        }
    }

    private fun permissionsFragment(): RxPermissionsFragment {
        val manager = fragment.childFragmentManager
        val existing = manager.findFragmentByTag(TAG) as RxPermissionsFragment?
        if (existing != null) return existing
        val added = RxPermissionsFragment()
        manager.beginTransaction().add(added, TAG).commitNowAllowingStateLoss()
        return added
    }

    private fun log(message: String) {
        if (logging) Log.d(TAG, message)
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
