// Stand-in for Fetch2 (com.tonyodev.fetch2core, not served): why an observer is told about a download.
package com.tonyodev.fetch2core

enum class Reason {
    OBSERVER_ATTACHED,
    DOWNLOAD_QUEUED,
    DOWNLOAD_STARTED,
    DOWNLOAD_PROGRESS_CHANGED,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_ERROR
}
