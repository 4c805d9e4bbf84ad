// Stand-in for Fetch2 (com.tonyodev.fetch2, not served): how many downloads may run at once.
package com.tonyodev.fetch2

import android.content.Context

class FetchConfiguration private constructor(val downloadConcurrentLimit: Int) {

    // The context is taken as the library takes it; nothing here needs it.
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var downloadConcurrentLimit = 1

        fun setDownloadConcurrentLimit(limit: Int): Builder {
            downloadConcurrentLimit = limit
            return this
        }

        fun build() = FetchConfiguration(downloadConcurrentLimit.coerceAtLeast(1))
    }
}
