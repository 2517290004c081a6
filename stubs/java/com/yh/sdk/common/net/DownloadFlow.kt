// Part of the relocated RxHttp library stand-in (not served): downloading a request's body to a file as a Flow.
package com.yh.sdk.common.net

import com.yh.sdk.common.net.wrapper.entity.Progress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads to [destPath] and emits that path once the file is whole. With [append], a file that is already
 * there is resumed by a Range request (the server may answer the whole body instead, which then replaces it).
 */
fun RxHttp<*, *>.toDownloadFlow(destPath: String, append: Boolean = false): DownloadFlow =
    DownloadFlow(this, destPath, append)

class DownloadFlow internal constructor(
    private val rxHttp: RxHttp<*, *>,
    private val destPath: String,
    private val append: Boolean,
) {
    /** The download, reporting each chunk written to [onProgress]. */
    fun onProgress(onProgress: (Progress) -> Unit): Flow<String> = flow {
        emit(download(onProgress))
    }.flowOn(Dispatchers.IO)

    private fun download(onProgress: (Progress) -> Unit): String {
        val file = File(destPath)
        val offset = if (append && file.exists()) file.length() else 0L
        if (offset > 0) rxHttp.setHeader("Range", "bytes=$offset-")
        rxHttp.execute().use { response ->
            if (offset > 0 && response.code == 416) return destPath
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}")
            val resumed = response.code == 206
            val body = response.body ?: throw IOException("no body")
            val start = if (resumed) offset else 0L
            val total = if (body.contentLength() < 0) -1L else start + body.contentLength()
            file.parentFile?.mkdirs()
            var done = start
            val began = System.nanoTime()
            FileOutputStream(file, resumed).use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        done += read
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        onProgress(Progress(percent, done, total))
                        throttle(done - start, began)
                    }
                }
            }
            return destPath
        }
    }

    /** Sleeps until [bytes] fit within the cap that the limit gives now. */
    private fun throttle(bytes: Long, began: Long) {
        val maxKBPS = rxHttp.downStreamLimit?.maxKBPS ?: return
        if (maxKBPS <= 0) return
        val dueMillis = bytes * 1000 / (maxKBPS * 1024)
        val elapsedMillis = (System.nanoTime() - began) / 1_000_000
        if (dueMillis > elapsedMillis) Thread.sleep(dueMillis - elapsedMillis)
    }
}
