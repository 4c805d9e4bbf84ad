// Stand-in for Fetch2 (com.tonyodev.fetch2, not served): the state of one download at one moment.
package com.tonyodev.fetch2

class Download internal constructor(
    request: Request,
    val status: Status,
    /** Bytes written so far. */
    val downloaded: Long,
    /** Bytes expected, -1 when the server did not say. */
    val total: Long
) {
    val id: Int = request.id
    val url: String = request.url

    /** 0..100; 100 once completed, 0 while the size is unknown. */
    val progress: Int
        get() = when {
            status == Status.COMPLETED -> 100
            total <= 0 -> 0
            else -> (downloaded * 100 / total).toInt()
        }
}
