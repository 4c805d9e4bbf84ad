/*
 * Builds paths in public Downloads, internal and app-specific external storage, checks that
 * storage is available, and wraps a file in a chooser intent that views it through a FileProvider.
 */
package com.pelterex.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.support.v4.content.FileProvider
import android.webkit.MimeTypeMap
import com.zenbevex.nucleo.utils.getCurrentDate
import java.io.File
import java.util.Locale

/**
 * The timestamp and title are joined with no separator, giving
 * Downloads/pelterex/<timestamp><title>.
 */
fun getSaveDir(title: String) =
    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}/pelterex/${getCurrentDate(
        "dd MMM yyyy hh:mm:ss", Locale.getDefault()
    )}$title"


fun getNameFromUrl(url: String): String {
    val uri = Uri.parse(url)
    // A URL whose path ends in /docs/b.pdf gives "b.pdf"; with no path segment the result is the
    // empty string.
    return uri.lastPathSegment ?: emptyString()
}

fun createFilePath(title: String, url: String) = "${getSaveDir(title)}/${getNameFromUrl(url)}"

fun getInternalStoragePath(context: Context, folderName: String, title: String? = null): String =
    if (title == null) {
        "${context.filesDir.absolutePath}/$folderName"
    } else {
        "${context.filesDir.absolutePath}/$folderName/$title"
    }

/**
 * folderName is passed as the type subdirectory of the app-specific external files directory.
 */
fun getPrivateExternalStoragePath(context: Context, folderName: String, title: String? = null): String =
    if (title == null) {
        "${context.getExternalFilesDir(folderName)}"
    } else {
        "${context.getExternalFilesDir(folderName)}/$title"
    }

fun isExternalMemorySizeAvailable(): Boolean {
    val state = Environment.getExternalStorageState()
    return Environment.MEDIA_MOUNTED == state
}

fun isInternalMemorySizeAvailable(): Boolean {
    val stat = StatFs(Environment.getDataDirectory().path)
    // Both factors are widened to Long before multiplying so large volumes don't overflow Int; for
    // example, 4096-byte blocks with 3 free give 12288, which is above 10240.
    val bytesAvailable = stat.blockSize.toLong() * stat.availableBlocks.toLong()

    return bytesAvailable > 10240
}

fun openFile(context: Context, fileName: String): Intent {
    // A name with no dot gives lastIndexOf -1, so the whole name becomes the extension.
    val extension = fileName.substring(fileName.lastIndexOf(".") + 1)

    // The extension's MIME type, e.g. "photo.jpg" gives "image/jpeg"; one the system does not know
    // falls back to "application/<extension>", so "report.pdf" still becomes "application/pdf".
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT))
        ?: "application/$extension"
    // The authority must match a FileProvider declared by the app, and the file must lie under its
    // configured paths, or getUriForFile throws.
    val fileUri = FileProvider.getUriForFile(
        context,
        "com.pelterex.android.provider",
        File(fileName)
    )

    return Intent(Intent.ACTION_VIEW).apply {
        // This grant lets the receiving app read the content URI.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        setDataAndType(fileUri, mimeType)
    }.run {
        Intent.createChooser(this, context.resources.getString(android.R.string.ok))
    }
}
