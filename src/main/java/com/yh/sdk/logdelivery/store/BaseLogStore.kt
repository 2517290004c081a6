/*
 * Buffers log lines in a LogDatabase and uploads them as gzip-compressed batches over HTTP.
 * enqueue stores a line on one single-thread executor and, once the row count reaches the batch
 * size, schedules a flush on a second single-thread executor, so inserts stay in order and flushes
 * never overlap. A flush reads a batch, shrinks it until the compressed body fits the limit, posts
 * it and deletes only the entries that went out. Subclasses supply tag and encode and may hook
 * onSent and onError.
 */
package com.yh.sdk.logdelivery.store

import bolts.Task
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.JsonConverter
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.util.CommonLogUtils
import com.yh.sdk.common.util.GzipUtils
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.logdelivery.codec.StringDecoder
import com.yh.sdk.logdelivery.throttle.LogDatabase
import com.yh.sdk.logdelivery.throttle.LogEntry
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

abstract class BaseLogStore(protected val logRepository: LogDatabase) {
    private val dispatchExecutor: Executor = Executors.newSingleThreadExecutor()
    private val sendExecutor: Executor = Executors.newSingleThreadExecutor()
    abstract val tag: String
    abstract fun encode(batch: List<LogEntry>): String

    @Volatile
    private var batchSize = 100

    protected open fun getBatchSize(): Int = batchSize

    fun setBatchSize(size: Int) {
        batchSize = size
    }

    private val urlIndex = AtomicInteger(0)

    private fun getUploadUrls(): List<String> {
        return YHSDK.sharedInstance().getUrls(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    /**
     * The URL list is fetched again on every access, and this yields null when urlIndex is past
     * its end.
     */
    private val currentUrl: String? get() = getUploadUrls().getOrNull(urlIndex.get())
    private val hasMultipleUrls: Boolean get() = getUploadUrls().size > 1

    /**
     * Wraps to zero past the end: with three URLs, index 2 becomes 3 and is reset to 0.
     */
    private fun rotateUrl() {
        val n = getUploadUrls().size
        if (urlIndex.incrementAndGet() >= n) urlIndex.set(0)
    }

    /**
     * 在后台线程同步发送一批日志。
     * @return 发送成功的那批数据，失败返回 null。
     */
    protected open fun sendBatch(batch: List<LogEntry>): List<LogEntry>? {
        // Null here means gzip failed or an oversized single entry was dropped; sent may be only a
        // prefix of batch.
        val (body, sent) = getUploadBody(batch) ?: return null
        val result = post(body, false)
        return if (result.isSuccess) {
            onSent(sent)
            sent
        } else {
            onError(BaseLogStore::class.java, currentUrl, result.exceptionOrNull())
            null
        }
    }

    /** 网络层失败后调用 */
    protected open fun onError(cls: Class<*>, url: String?, e: Throwable?) {

    }

    /** 发送成功后调用 */
    protected open fun onSent(sentLogs: List<LogEntry>) {}

    /**
     * Tries prefixes of size batch.size / divisor with divisor 1, 2, 4 and so on until the gzip
     * body is under MAX_BODY_SIZE or one entry is left; for 100 entries that is 100, 50, 25, 12,
     * 6, 3, 1.
     */
    private fun getUploadBody(batch: List<LogEntry>): Pair<ByteArray, List<LogEntry>>? {
        var batchSize: Int
        var divisor = 1
        var bytes: ByteArray
        var finalBatch = mutableListOf<LogEntry>()
        // 压缩后超过上限时，逐次减半批量大小
        do {
            finalBatch.clear()
            batchSize = batch.size / divisor
            for (i in 0 until batchSize) {
                finalBatch.add(batch[i])
            }
            val jsonContent = encode(finalBatch)
            bytes = GzipUtils.gZip(jsonContent.toByteArray()) ?: return null
            divisor *= 2
        } while (batchSize > 1 && bytes.size >= MAX_BODY_SIZE)
        // A single entry that still compresses to MAX_BODY_SIZE or more is deleted and logged, cut
        // to 1024 characters, so later flushes can move past it.
        if (batchSize <= 1 && bytes.size >= MAX_BODY_SIZE) {
            val nextLog = batch.firstOrNull()
            finalBatch = mutableListOf()
            nextLog?.let { finalBatch.add(it) }
            logRepository.deleteLogs(finalBatch)
            CommonLogUtils.Log.i(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                finalBatch.joinToString("\n") { it.getContent() }
                    .let { it.substring(0, it.length.coerceAtMost(1024)) })
            return null
        } else {
            return bytes to finalBatch
        }

    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun post(body: ByteArray, alreadyRetried: Boolean): Result<Unit> {
        return try {
            var httpRequest = RxHttp.postBody(tag)
                .setBaseUrl(currentUrl)
                .sign(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                .addHeader(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
                .gzipReqBody(false)
                .setBody(body, JsonConverter.MEDIA_TYPE)
            httpRequest.execute<YHResponse<Any>>(typeOf<YHResponse<Any>>().javaType)
            Result.success(Unit)
        } catch (t: Throwable) {
            val ce = HttpCodeException.wrap(t)
            when (ce.code) {
                -1000005 -> {
                    // 有多个地址且尚未重试时，切换到下一个地址再试一次
                    if (hasMultipleUrls && !alreadyRetried) {
                        rotateUrl()
                        post(body, alreadyRetried = true)
                    } else {
                        Result.failure(ce)
                    }
                }

                else -> Result.failure(ce)
            }
        }
    }

    companion object {
        private const val MAX_BODY_SIZE = 1024 * 1024
    }

    private fun flushAsync() {
        Task.call({
            // Stops when the database is empty, a send fails (entries stay for a later flush) or a
            // read returns fewer or more entries than the batch size; after a partial send the
            // unsent rest is picked up by the next read.
            while (true) {
                val batch = logRepository.queryLatest(getBatchSize())
                if (batch.isEmpty()) break
                val sent = sendBatch(batch) ?: break
                deleteSent(sent)
                if (batch.size != getBatchSize()) break  // 未满一批说明已 drain 完
            }
        }, dispatchExecutor)
    }

    private fun deleteSent(sent: List<LogEntry>?) {
        if (sent.isNullOrEmpty()) return            // 没有可删除的数据时直接返回
        logRepository.deleteLogs(sent)                       // 只删“刚成功发送的”数据
    }

    /** 立即尝试发送队列中累计的日志 */
    fun flush() {
        flushAsync()
    }

    /**
     * 入队，并在达到批量大小时触发发送
     */
    open fun enqueue(jsonLine: String) {
        // The insert and count run together on sendExecutor; flushAsync only queues work, so this
        // task never waits for an upload.
        Task.call({
            logRepository.insertLog(jsonLine)
            if (logRepository.countRows() >= getBatchSize()) {
                flushAsync()
            }
        }, sendExecutor)
    }
}
