// Stand-in for Fetch2 (com.tonyodev.fetch2core, not served): told on the main thread when a download changes.
package com.tonyodev.fetch2core

interface FetchObserver<T> {
    fun onChanged(data: T, reason: Reason)
}
