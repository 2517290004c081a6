/*
 * start binds the service, builds the OkHttp call and hands it to a worker thread; download
 * streams the body into a .tmp file beside the target, checks the optional MD5 and renames the
 * file into place. finish is the single exit: it sets the final status, clears the call, unbinds
 * on the UI thread and notifies. cancel acts only through the shared call.
 */
package com.yh.sdk.core.core.backdownload

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.google.gson.JsonObject
import com.yh.sdk.common.net.RxHttpPlugins
import com.yh.sdk.common.util.CipherUtils
import com.yh.sdk.common.util.UiThreadUtils
import com.yh.sdk.component.Component
import com.yh.sdk.core.UnityWrapper
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Request

/**
 * Downloads [url] to [filePath] (a file, or an existing directory that gets the URL's file name)
 * in the background. While it runs, [BackDownloadService] is bound so that the process stays in
 * the foreground. The callback gets {"status","progress","path"[,"msg"]} on each change of
 * status and each whole percent of progress.
 */
open class BackDownload(
    private val url: String,
    private val filePath: String,
    private val config: Config? = null,
) {

    /** [md5]: the expected hex MD5 of the file; a download that doesn't match fails. */
    data class Config(val md5: String? = null)

    /**
     * Sent as "status" in the callback JSON and returned by getStatus; IDLE lasts only until the
     * first start.
     */
    companion object {
        const val STATUS_IDLE = 0
        const val STATUS_RUNNING = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_FAILED = 3
        const val STATUS_CANCELED = 4
    }

    @Volatile
    private var status = STATUS_IDLE

    @Volatile
    private var progress = 0f

    @Volatile
    private var call: Call? = null
    private var callback: UnityWrapper.UnityAction<String>? = null
    private var connection: ServiceConnection? = null

    private val target: File
        get() {
            val file = File(filePath)
            return if (file.isDirectory) File(file, url.substringBefore('?').substringAfterLast('/')) else file
        }

    open fun start() {
        // Ignored while running; after any end, start begins again from 0.
        if (status == STATUS_RUNNING) return
        status = STATUS_RUNNING
        progress = 0f
        bindService()
        val newCall = RxHttpPlugins.getOkHttpClient().newCall(Request.Builder().url(url).build())
        call = newCall
        // This first notice runs on the caller's thread; later ones run on the download thread.
        notifyChange(null)
        Thread({ download(newCall) }, "BackDownload").start()
    }

    private fun download(call: Call) {
        val file = target
        // The target path only gets the file once it is complete and has passed the MD5 check.
        val temp = File(file.path + ".tmp")
        try {
            call.execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code)
                val total = body.contentLength()
                file.parentFile?.mkdirs()
                var written = 0L
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            written += n
                            // contentLength is -1 when unknown; progress then stays 0 until
                            // success sets it to 1.
                            if (total > 0) {
                                // With total 1000, reaching 4 bytes gives 0.004 (0%) and no
                                // notice; reaching 10 bytes gives 1% and one notice.
                                val percent = (progress * 100).toInt()
                                progress = written.toFloat() / total
                                // The game hears of each whole percent, not of every read.
                                if ((progress * 100).toInt() != percent) notifyChange(null)
                            }
                        }
                    }
                }
            }
            val md5 = config?.md5
            // An empty or absent md5 skips the check; hex case is ignored.
            if (!md5.isNullOrEmpty() && !md5.equals(CipherUtils.getMd5HexString(temp), true)) {
                throw IOException("md5 mismatch")
            }
            if (file.exists()) file.delete()
            if (!temp.renameTo(file)) throw IOException("cannot move to $file")
            progress = 1f
            finish(STATUS_SUCCESS, null)
        } catch (e: Exception) {
            temp.delete()
            // Canceling the call makes execute or read throw, so a canceled call reports 4, not 3;
            // the partial .tmp is deleted and msg is the exception's text.
            finish(if (call.isCanceled()) STATUS_CANCELED else STATUS_FAILED, e.toString())
        }
    }

    open fun cancel() {
        val running = call
        // Only cancels the request; the status changes later, when the download thread catches the
        // failure.
        if (status == STATUS_RUNNING && running != null) running.cancel()
    }

    open fun getProgress(): Float = progress

    open fun getStatus(): Int = status

    open fun setCallback(unityAction: UnityWrapper.UnityAction<String>) {
        callback = unityAction
    }

    private fun finish(newStatus: Int, msg: String?) {
        val conn = connection
        connection = null
        status = newStatus
        call = null
        // Status is set before notifying so the last callback carries it; the connection field is
        // cleared first so each run's binding is released once.
        UiThreadUtils.runOnUiThread { unbindService(conn) }
        notifyChange(msg)
    }

    private fun notifyChange(msg: String?) {
        val action = callback ?: return
        val data = JsonObject()
        data.addProperty("status", status)
        data.addProperty("progress", progress)
        data.addProperty("path", target.path)
        if (msg != null) data.addProperty("msg", msg)
        action.invoke(data.toString())
    }

    private fun bindService() {
        val app = Component.getApplication()
        // Its callbacks do nothing: the binding matters, not the binder.
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        connection = conn
        app.bindService(Intent(app, BackDownloadService::class.java), conn, Context.BIND_AUTO_CREATE)
    }

    private fun unbindService(conn: ServiceConnection?) {
        if (conn != null) runCatching { Component.getApplication().unbindService(conn) }
    }
}
