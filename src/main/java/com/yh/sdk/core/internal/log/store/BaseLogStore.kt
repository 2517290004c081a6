/*
 * Queues log records into a database on one single-thread executor and uploads them in batches on
 * another, deleting rows only after the server accepts them. writeLog inserts a record and starts
 * an upload when the stored count reaches the batch limit; flush starts one on demand. Each upload
 * pass reads up to the limit of rows and gzips them through the subclass's serializeLogs,
 * shrinking the batch until the body is under 1 MiB. It then posts the body to the current URL
 * from the SDK's list. One specific error code switches to the next URL and retries once.
 */
package com.yh.sdk.core.internal.log.store

import bolts.Task
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.JsonConverter
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.util.CommonLogUtils
import com.yh.sdk.common.util.GzipUtils
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.log2.JsonLogItem
import com.yh.sdk.core.log2.LogDatabaseHelper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import org.json.JSONException

@OptIn(ExperimentalStdlibApi::class)
abstract class BaseLogStore(protected val storage: LogDatabaseHelper) {
    /**
     * Read only through the default batchLimit; a subclass that overrides batchLimit without
     * calling it bypasses this value.
     */
    private var batchSize: Int = 100

    /**
     * Writes run on their own thread, so inserts keep their order and do not queue behind uploads.
     */
    private val writeExecutor: Executor = Executors.newSingleThreadExecutor()
    private val uploadExecutor: Executor = Executors.newSingleThreadExecutor()
    /**
     * Index into allUrls that persists across uploads; only advanceUrlIndex changes it, wrapping
     * to 0.
     */
    private val urlIndex = AtomicInteger(0)

    private val allUrls: List<String>
        get() = YHSDK.sharedInstance().getUrls(
            Resources.get(byteArrayOf(), byteArrayOf())
        )

    private val currentUrl: String?
        get() = allUrls.getOrNull(urlIndex.get())

    abstract val logPath: String

    @Throws(JSONException::class)
    abstract fun serializeLogs(logs: List<JsonLogItem>): String

    protected open fun batchLimit(): Int = batchSize

    fun setBatchLimit(limit: Int) {
        batchSize = limit
    }

    open fun writeLog(record: String) {
        Task.call({ appendToStorage(record) }, writeExecutor)
    }

    fun flush() {
        scheduleUpload()
    }

    @Throws(JSONException::class)
    protected open fun uploadLogs(batch: List<JsonLogItem>): List<JsonLogItem>? {
    val payloadInfo: Pair<ByteArray, List<JsonLogItem>>? = buildUploadBody(batch)

    // A null body (gzip failure or an oversize single record) returns null without posting, which
    // ends the current upload pass.
    return payloadInfo?.let { (payload, uploadedBatch) ->
        val uploadResult = postLogs(payload, allowRetry = false)
        when {
            uploadResult.isSuccess -> {
                onUploadSuccess(uploadedBatch)
                // Only the possibly shortened batch is returned, so rows left out stay stored and
                // are read again on the next loop iteration.
                uploadedBatch
            }
            else -> {
                onUploadFailure(uploadResult.exceptionOrNull())
                null
            }
        }
    }
}

    // Shrinks the batch by halving until the gzipped body fits; a single record that
    // still does not fit is removed from storage and dropped.
    @Throws(JSONException::class)
    private fun buildUploadBody(batch: List<JsonLogItem>): Pair<ByteArray, List<JsonLogItem>>? {
        val uploadBatch = ArrayList<JsonLogItem>()
        var divisor = 1
        var step: Int
        var payload: ByteArray
        do {
            uploadBatch.clear()
            // Takes the first size/divisor items: for 100 items it tries 100, 50, 25, 12, 6, 3,
            // then 1, stopping at the first gzipped body under MAX_BODY_SIZE.
            step = batch.size.floorDiv(divisor)
            var index = 0
            while (index < step) {
                uploadBatch += batch[index]
                index = index + 1
            }

            val payloadBytes = serializeLogs(uploadBatch).toByteArray(Charsets.UTF_8)
            // A gzip failure abandons the whole pass without deleting anything.
            payload = GzipUtils.gZip(payloadBytes) ?: return null
            divisor *= 2
        } while (step > 1 && payload.size >= MAX_BODY_SIZE)

        // Reached only when even the one-item body is too large; that item is the batch's first
        // element, the one the last attempt serialized.
        if (step <= 1 && payload.size >= MAX_BODY_SIZE) {
            val first = batch.firstOrNull()
            val dropped = ArrayList<JsonLogItem>()
            if (first != null) {
                dropped += first
            }
            // Deleting the record keeps later passes from failing on it again; returning null
            // still stops the current pass.
            storage.deleteLogs(dropped)
            val droppedText = dropped.joinToString("\n") { item -> item.json }
            CommonLogUtils.Log.i(
                Resources.get(byteArrayOf(), byteArrayOf()),
                droppedText.substring(0, droppedText.length.coerceAtMost(1024))
            )
            return null
        }
        return payload to uploadBatch
    }

    /**
     * Any request failure is wrapped as HttpCodeException; the final mapCatching discards the
     * response, so only success or failure is reported.
     */
    private fun postLogs(payload: ByteArray, allowRetry: Boolean): Result<Unit> {
        return runCatching {
            RxHttp.postBody(logPath)
                .setBaseUrl(currentUrl)
                .sign(Resources.get(byteArrayOf(), byteArrayOf())
                )
                .addHeader(Resources.get(byteArrayOf(), byteArrayOf()),
                    Resources.get(byteArrayOf(), byteArrayOf())
                )
                .gzipReqBody(false)
                .setBody(payload, JsonConverter.MEDIA_TYPE)
                .execute<YHResponse<Any>>(typeOf<YHResponse<Any>>().javaType)
        }.recoverCatching { error ->
            val httpError = HttpCodeException.wrap(error)
            // On code -1000005 with more than one URL, the index advances and the same payload is
            // posted once more with allowRetry true, so a second failure is thrown rather than
            // switching again.
            if (httpError.code == -1000005 && allUrls.size > 1 && !allowRetry) {
                advanceUrlIndex()
                postLogs(payload, allowRetry = true).getOrThrow()
            } else {
                throw httpError
            }
        }.mapCatching {}
    }

    private fun advanceUrlIndex() {
        val count = allUrls.size
        // With 3 URLs, index 2 becomes 3 and is reset to 0; the increment and the reset are
        // separate steps.
        if (urlIndex.incrementAndGet() >= count) {
            urlIndex.set(0)
        }
    }

    private fun scheduleUpload() {
        // Passes run one at a time on uploadExecutor; extra calls queue further passes, which
        // return at once if storage is empty.
        Task.call({ uploadPending() }, uploadExecutor)
    }

    private fun appendToStorage(record: String) {
        storage.insertLog(record)
        val limit = batchLimit()
        // The count is checked after every insert, so while the backlog is at or above the limit,
        // each new record schedules another pass.
        if (storage.count() >= limit) {
            scheduleUpload()
        }
    }

    private fun uploadPending() {
        while (true) {
            val batch = storage.queryLogs(batchLimit().toString())
            if (batch.isEmpty()) {
                return
            }
            // A failed or skipped upload ends the pass, leaving rows in storage for the next
            // trigger.
            val uploadedBatch = uploadLogs(batch) ?: return
            deleteLogs(uploadedBatch)
            // A batch shorter than the limit means storage was drained; a full batch loops to read
            // the next rows.
            if (batch.size != batchLimit()) {
                return
            }
        }
    }

    private fun deleteLogs(batch: List<JsonLogItem>?) {
        if (batch.isNullOrEmpty()) {
            return
        }
        storage.deleteLogs(batch)
    }

    /**
     * Both hooks run on the upload thread after the post and before the uploaded rows are deleted.
     */
    protected open fun onUploadSuccess(batch: List<JsonLogItem>) = Unit

    protected open fun onUploadFailure(error: Throwable?) = Unit

    companion object {
        private const val MAX_BODY_SIZE = 1024 * 1024
    }
}
