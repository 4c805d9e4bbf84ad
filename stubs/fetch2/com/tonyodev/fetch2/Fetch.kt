// Stand-in for Fetch2 (com.tonyodev.fetch2, not served): downloads each request's URL into its file with
// OkHttp, at most downloadConcurrentLimit at once, and tells the observers attached to a download id about
// its progress and status on the main thread.
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Reason
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

class Fetch private constructor(configuration: FetchConfiguration) {

    private val client = OkHttpClient()
    private val executor = Executors.newFixedThreadPool(configuration.downloadConcurrentLimit) { runnable ->
        Thread(runnable, "fetch-download").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    // Both maps are only touched on the main thread, so an observer sees each download's states in order.
    private val downloads = HashMap<Int, Download>()
    private val observers = HashMap<Int, MutableList<FetchObserver<Download>>>()

    /** Queues each request not already queued, running or done (a failed one is tried again). */
    fun enqueue(requests: List<Request>): Fetch {
        val queued = requests.toList()
        onMain {
            for (request in queued) {
                val current = downloads[request.id]
                if (current != null && current.status != Status.FAILED) continue
                changed(Download(request, Status.QUEUED, 0, -1), Reason.DOWNLOAD_QUEUED)
                executor.execute { download(request) }
            }
        }
        return this
    }

    /** Adds the observers (once each) to the download; a known download's state is sent to them at once. */
    fun attachFetchObserversForDownload(downloadId: Int, vararg fetchObservers: FetchObserver<Download>): Fetch {
        val adding = fetchObservers.toList()
        onMain {
            val attached = observers.getOrPut(downloadId) { ArrayList() }
            val added = adding.filter { it !in attached }
            attached.addAll(added)
            downloads[downloadId]?.let { current -> added.forEach { it.onChanged(current, Reason.OBSERVER_ATTACHED) } }
        }
        return this
    }

    /** Stops telling these observers about the download. */
    fun removeFetchObserversForDownload(downloadId: Int, vararg fetchObservers: FetchObserver<Download>): Fetch {
        val removing = fetchObservers.toList()
        onMain { observers[downloadId]?.removeAll(removing) }
        return this
    }

    private fun download(request: Request) {
        report(Download(request, Status.DOWNLOADING, 0, -1), Reason.DOWNLOAD_STARTED)
        val target = File(request.file)
        var downloaded = 0L
        var total = -1L
        var writing = false
        try {
            val call = client.newCall(okhttp3.Request.Builder().url(request.url).build())
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url}")
                val body = response.body ?: throw IOException("No body for ${request.url}")
                total = body.contentLength()
                target.parentFile?.mkdirs()
                writing = true
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        var reported = 0
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            downloaded += read
                            val state = Download(request, Status.DOWNLOADING, downloaded, total)
                            if (state.progress != reported) {
                                reported = state.progress
                                report(state, Reason.DOWNLOAD_PROGRESS_CHANGED)
                            }
                        }
                    }
                }
            }
            report(Download(request, Status.COMPLETED, downloaded, downloaded), Reason.DOWNLOAD_COMPLETED)
        } catch (e: Exception) {
            // Only a file this download began writing is removed; an earlier file stays when the request fails.
            if (writing) target.delete()
            report(Download(request, Status.FAILED, downloaded, total), Reason.DOWNLOAD_ERROR)
        }
    }

    /** Called from the download threads. */
    private fun report(download: Download, reason: Reason) {
        mainHandler.post { changed(download, reason) }
    }

    private fun changed(download: Download, reason: Reason) {
        downloads[download.id] = download
        observers[download.id]?.toList()?.forEach { it.onChanged(download, reason) }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    companion object Impl {
        @JvmStatic
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch = Fetch(fetchConfiguration)
    }
}
