/*
 * Context and Fragment helpers for short toasts and a network check; the Fragment forms use
 * requireContext, which throws when the fragment is not attached.
 */
package com.zenbevex.nucleo.utils

import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.app.Fragment
import android.widget.Toast

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(message: String) {
    requireContext().showToast(message)
}

/** Whether a network is connected (needs ACCESS_NETWORK_STATE). */
val Fragment.isNetworkConnected: Boolean
    get() {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Suppresses the deprecation warning on activeNetworkInfo; a null result, meaning no
        // network, reads as not connected.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
