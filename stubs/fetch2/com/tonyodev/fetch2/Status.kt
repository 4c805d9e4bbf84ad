// Stand-in for Fetch2 (com.tonyodev.fetch2, not served): the state of a download; value is what the app stores.
package com.tonyodev.fetch2

enum class Status(val value: Int) {
    NONE(0),
    QUEUED(1),
    DOWNLOADING(2),
    COMPLETED(3),
    FAILED(4)
}
