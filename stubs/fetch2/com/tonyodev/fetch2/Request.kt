// Stand-in for Fetch2 (com.tonyodev.fetch2, not served): what to download (url) and where to (file path).
package com.tonyodev.fetch2

import android.net.Uri
import java.io.File

class Request(val url: String, val file: String) {

    /** The same url and file always give the same id. */
    val id: Int = 31 * url.hashCode() + file.hashCode()

    val fileUri: Uri
        get() = Uri.fromFile(File(file))

    var groupId: Int = 0
}
