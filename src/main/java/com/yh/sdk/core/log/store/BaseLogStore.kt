/*
 * Buffers log strings in SQLite and uploads them in batches to a rotating set of delivery URLs.
 * submit stores each string on one single-thread executor and, once the row count exceeds the max
 * size, queues syncEvent on a second one, so sync passes run one at a time. Each pass reads a
 * batch, getUploadBody shrinks it until its gzip fits under one megabyte, uploadWithRetry posts
 * it, and success deletes the rows that were sent. Subclasses supply the endpoint path and the
 * JSON packaging.
 */
package com.yh.sdk.core.log.store

import bolts.Task
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.JsonConverter
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.util.CommonLogUtils
import com.yh.sdk.common.util.GzipUtils
import com.yh.sdk.core.core.YHSDK
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 基础日志存储类
 */
abstract class BaseLogStore internal constructor(private val mSQLLite: BaseSQLiteHelper) {
    /**
     * Only syncEvent runs on this single thread, so two sync passes never overlap; inserts use
     * their own thread.
     */
    private val mReadExecutor: Executor = Executors.newSingleThreadExecutor()
    private val mWriteExecutor: Executor = Executors.newSingleThreadExecutor()
    /**
     * Used both as the query batch size and as the row count above which submit starts a sync;
     * subclasses may override getMaxSize instead.
     */
    private var maxSize = 100

    //url轮询 index
    private var urlIndex = AtomicInteger(0)

    private val baseUrl: String?
        private get() {
            val urls = YHSDK.sharedInstance().getUrls("YHLogDelivery")
            // getOrNull gives null when the index is past the end, for example if the URL list has
            // shrunk.
            return urls.getOrNull(urlIndex.get())
        }

    private fun nextBaseUrl() {
        val size = YHSDK.sharedInstance().getUrls("YHLogDelivery").size
        // Wraps back to 0 after the last URL: with 3 URLs the index goes 0, 1, 2, 0.
        if (urlIndex.incrementAndGet() >= size) {
            urlIndex.set(0)
        }
    }

    open fun submit(data: String) {
        Task.call({
            mSQLLite.insert(data)
            // count() yields 0 when it fails, so a failed count never starts a sync.
            if (mSQLLite.count() > getMaxSize()) {
                syncEvent()
            }
            Unit
        }, mWriteExecutor)
    }

    fun flush() {
        syncEvent()
    }

    private fun syncEvent() {
        Task.call({
            while (true) {
                val events = mSQLLite.queryAll(getMaxSize().toString())
                if (events.isEmpty()) {
                    break
                }
                // A null result (packaging or gzip failed, the post failed, or an oversized row
                // was dropped) ends the pass; the remaining rows wait for the next submit or
                // flush.
                val uploaded = upload(events) ?: break
                success(uploaded)
                //还有剩余数据，重新处理
                if (events.size != getMaxSize()) {
                    break
                }
            }
            Unit
        }, mReadExecutor)
    }

    fun setMaxSize(maxSize: Int) {
        this.maxSize = maxSize
    }

    protected open fun getMaxSize(): Int {
        return maxSize
    }

    private fun success(events: List<DBData>?) {
        if (events.isNullOrEmpty()) {
            return
        }
        mSQLLite.delete(events)
    }

    abstract fun getAPI(): String

    protected open fun upload(events: List<DBData>): List<DBData>? {
        // Returns only the rows actually sent, which may be a leading part of events, or null if
        // the body could not be built or the post failed.
        return getUploadBody(events)?.takeIf { uploadWithRetry(it.first, false).isSuccess }?.second
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Suppress("BooleanLiteralArgument")
    private fun uploadWithRetry(body: ByteArray, urlSwitched: Boolean): Result<Unit> {
        return try {
            RxHttp.postBody(getAPI())
                .setBaseUrl(baseUrl).sign("3.0.7")
                .addHeader("Content-Encoding", "gzip")
                .gzipReqBody(false)
                .setBody(body, JsonConverter.MEDIA_TYPE)
                .execute<YHResponse<Any>>(typeOf<YHResponse<Any>>().javaType)
            Result.success(Unit)
        } catch (e: Throwable) {
            val error = HttpCodeException.wrap(e)
            // Only this error code switches URL, and only once per call: the retry passes true, so
            // a second such failure returns a failure.
            if (error.code == -1000005 && !urlSwitched) {
                nextBaseUrl()
                uploadWithRetry(body, true)
            } else {
                Result.failure(error)
            }
        }
    }

    abstract fun packageData(events: List<DBData>): String

    /**
     * Halves the number of leading events until the gzipped body is under MAX_BYTE_SIZE; with 100
     * events the sizes tried are 100, 50, 25, 12, 6, 3 and 1. Returns the gzip bytes with the
     * events they contain, or null.
     */
    private fun getUploadBody(events: List<DBData>): Pair<ByteArray, List<DBData>>? {
        val tempEvents = mutableListOf<DBData>()
        var split = 1
        while (true) {
            tempEvents.clear()
            val size = events.size / split
            for (i in 0 until size) {
                tempEvents.add(events[i])
            }
            val body = packageData(tempEvents).toByteArray()
            val gZip = GzipUtils.gZip(body) ?: return null
            val gZipSize = gZip.size
            split *= 2
            if (size <= 1 || gZipSize < MAX_BYTE_SIZE) {
                // Even a single event is too big, so it is deleted from the table and logged, cut
                // to 1024 characters, so it cannot block later batches.
                if (size <= 1 && gZipSize >= MAX_BYTE_SIZE) {
                    //单条数据过大，直接丢弃
                    val event = events.firstOrNull()
                    val deleteEvents = mutableListOf<DBData>()
                    if (event != null) {
                        deleteEvents.add(event)
                    }
                    mSQLLite.delete(deleteEvents)
                    val log = deleteEvents.joinToString("\n") { it.data }
                    CommonLogUtils.Log.i(
                        "log_big_event",
                        log.substring(0, log.length.coerceAtMost(1024))
                    )
                    return null
                }
                return Pair(gZip, tempEvents)
            }
        }
    }

    companion object {
        /**
         * 压缩后最大字节数
         */
        private const val MAX_BYTE_SIZE = 1024 * 1024 //1M
    }
}
