/*
 * Holds log delivery back after repeated upload failures and later hands the stored logs to the
 * caller as gzip-compressed batches. reportFailure counts failures. Once the cloud-configured
 * threshold is reached, it sets state to 1 and builds a batch that carries diagnostic JSON and a
 * log map. Each flush, run on a single-thread executor, fills a payload from pendingLogs and
 * passes the bytes to the caller's action. When the queue is empty, flush sets state to 2, and in
 * mode 3 a timer later moves it back to 1 once new rows appear. The state listener is told of each
 * change, and reset returns everything to 0.
 */
package com.yh.sdk.logdelivery.store

import android.net.Uri
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.util.AppMMKV
import com.yh.sdk.common.util.GzipUtils
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.core.UnityWrapper
import com.yh.sdk.logdelivery.GameLogManager
import com.yh.sdk.logdelivery.codec.StringDecoder
import com.yh.sdk.logdelivery.util.LogHelper
import com.yh.sdk.logdelivery.util.Utf8Utils
import com.yh.sdk.logdelivery.throttle.LogDatabase
import com.yh.sdk.logdelivery.throttle.LogEntry
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.util.Queue
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

class BLogStore(private val logSource: LogDatabase) {

    /**
     * Takes 0, 1 or 2, and only this class writes it. Because it is volatile, timer and executor
     * threads see changes made by the caller's thread.
     */
    @Volatile
    var state: Int = 0
        private set(value) { field = value }

    @Volatile
    private var batch: LogBatch? = null

    private var timer: Timer? = null

    private val executor: Executor = Executors.newSingleThreadExecutor()

    /**
     * Log count up to which rows have already been queued for delivery, where -1 means none. The
     * value is kept in memory and in MMKV so that it survives a restart.
     */
    @Volatile
    private var lastTime = -1L
        get() {
            if (field != -1L) {
                return field
            }
            // The stored value is read on every access while the in-memory copy is -1, because the
            // getter never writes it back into the field.
            val get = AppMMKV.mmkv.decodeLong(KEY_LAST_TIME, -1L)
            if (get != -1L) {
                return get
            }
            return -1L
        }
        set(value) {
            // Each write is persisted as well, so the database listener's reset to -1 also clears
            // the stored value.
            field = value
            AppMMKV.mmkv.encode(KEY_LAST_TIME, value)
        }

    /**
     * Cloud value in seconds, defaulting to 300 and never below 5. For example, a configured 2
     * gives 5.
     */
    private val uploadInterval: Long
        get() = max(
            DataManager.getString(
                Key.of(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    Long::class.java
                ),
                DataSource.CLOUD
            ) ?: 300L, 5L
        )

    /**
     * Mode 0 disables the class. Mode 1 or higher appends the failure log map, mode 2 or higher
     * also pulls rows from the database, and mode 3 also schedules the recheck timer.
     */
    private val uploadMode: Int
        get() {
            return DataManager.getString(
                Key.of(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    Int::class.java
                ), DataSource.CLOUD
            ) ?: 0
        }

    /**
     * Number of counted failures that switches state to 1 (default 10).
     */
    private val retryThreshold: Int
        get() {
            return DataManager.getString(
                Key.of(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    Int::class.java
                ), DataSource.CLOUD
            ) ?: 10
        }

    /**
     * Largest number of rows one database query may pull into the queue (default 100).
     */
    private val maxEntries: Int
        get() {
            return DataManager.getString(
                Key.of(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    Int::class.java
                ), DataSource.CLOUD
            ) ?: 100
        }

    /**
     * Only reportFailure increments this and only reset clears it, so failures accumulate across
     * calls until a reset.
     */
    private var failureCount = AtomicInteger(0)

    private var stateListener: ((state: Int) -> Unit)? = null

    /**
     * Rows that are waiting to be packed. Entries that do not fit one flush stay here for the next
     * flush, and no new query runs until the queue is empty.
     */
    private var pendingLogs: Queue<String> = ConcurrentLinkedQueue<String>()

    /**
     * Only one listener is kept, and it is called at once with the current state so that it starts
     * in sync.
     */
    fun setStateListener(listener: (state: Int) -> Unit) {
        stateListener = listener
        listener.invoke(state)
    }

    /**
     * Does nothing in mode 0 or when already idle. Otherwise it drops the batch and the failure
     * count so that a later failure sequence starts from zero.
     */
    fun reset(list: List<LogEntry>) {
        if (uploadMode == 0) return
        if (state == 0) return
        state = 0
        batch = null
        failureCount.set(0)
        stateListener?.invoke(state)
    }

    fun reportFailure(callerClass: Class<*>, url: String?, throwable: Throwable?) {
        if (uploadMode == 0) return
        if (state != 0) return

        val e = HttpCodeException.wrap(throwable)
        // Code -1000002 yields 0 without advancing the counter, so such failures never add to the
        // count that is checked against the threshold.
        val latf =
            if (-1000002 == e.getCode()) 0
            else failureCount.incrementAndGet()
        // With the default threshold of 10, the tenth counted failure reaches this block. After
        // that, state is no longer 0, so later failures return early until reset.
        if (latf >= retryThreshold) {
            state = 1
            val countRows = logSource.countRows()
            val p = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            val s1 = JSONObject().put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), countRows).toString()
            val buildLogMap =
                GameLogManager.instance.buildLogMap(p, s1, null, null, 2).toMutableMap()

            LogHelper.printer.i(StringDecoder.decode(byteArrayOf(), byteArrayOf()), s1, 2);

            val data = JSONObject()
            data.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), UUID.randomUUID().toString())
            data.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            data.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), e.getCode())
            data.put(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                describeThrowable(e, callerClass)
            )
            data.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), resolveHostAddress(url))

            // The current row count becomes the batch's upper bound and the persisted lastTime its
            // lower bound. The UTF-8 size of the diagnostic JSON is stored so that flush can
            // subtract it from the byte budget.
            val newBatch = LogBatch(
                logSource.getCount(),
                lastTime,
                data,
                Utf8Utils.INSTANCE.utf8Length(data.toString()),
                buildLogMap
            )
            batch = newBatch

            stateListener?.invoke(state)
        }
    }

    /**
     * The action is always called exactly once, with null when there is nothing to send, or from
     * the executor with gzip bytes.
     */
    fun flush(action: UnityWrapper.UnityAction<ByteArray?>) {
        if (uploadMode == 0) {
            action.invoke(null)
            return
        }
        if (state == 0 || state == 2) {
            action.invoke(null)
            return
        }
        // The batch is read into a local once, so a reset that clears the field does not affect a
        // flush that is already running.
        val sentBatch = batch
        if (sentBatch == null) {
            action.invoke(null)
            state = 2
            stateListener?.invoke(state)
            return
        }
        executor.execute {
            val m = uploadMode
            // A new range is queried only when the previous rows are all packed, which stops the
            // same rows from being queued twice.
            if (m >= 2) {
                if (pendingLogs.isEmpty()) {
                    val queryRange = logSource.queryRange(
                        sentBatch.currentTime,
                        sentBatch.lastTime, maxEntries
                    )
                    // The count is moved forward as soon as the rows are queued, before they are
                    // packed or sent.
                    lastTime = sentBatch.currentTime
                    pendingLogs.addAll(queryRange.map { logEntry -> logEntry.getContent() })
                }
            }

            val appendStats = m >= 1

            if (appendStats) {
                // Queue the log map built when the failure was reported, only once
                val map1 = sentBatch.extras
                if (map1 != null) {
                    GameLogManager.instance.fillLogMap(map1, 2)
                    val logObject = JSONObject(map1)
                    pendingLogs.add(logObject.toString())
                    sentBatch.extras = null
                }
            }

            if (!pendingLogs.isEmpty()) {
                // The same payload object is reused across flushes, and putting the array key
                // again replaces the previous flush's rows.
                val logObject = sentBatch.payload
                val logArray = JSONArray()
                logObject.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), logArray)

                // Fill the array within the size budget, keeping 1024 bytes of headroom
                var remaining = MAX_BATCH_BYTES - sentBatch.sizeBytes - 1024L
                while (!pendingLogs.isEmpty()) {
                    val next = pendingLogs.peek()
                    if (next == null) {
                        pendingLogs.poll()
                        continue
                    }
                    // Each row costs its UTF-8 length plus 1 for a separator. With sizeBytes 2000,
                    // the budget is 819200 - 2000 - 1024 = 816176 bytes.
                    val sz = Utf8Utils.INSTANCE.utf8Length(next) + 1L
                    if (remaining - sz >= 0) {
                        logArray.put(JSONObject(next))
                        pendingLogs.poll()
                        remaining -= sz
                    } else if (logArray.length() == 0) {
                        pendingLogs.poll()
                    } else {
                        // The remaining rows wait in the queue, and state stays 1 so the caller
                        // can flush again.
                        break
                    }
                }

                // The JSON is encoded with the platform default charset and then compressed for
                // the action.
                var gZip = logObject.toString().toByteArray()
                gZip = GzipUtils.gZip(gZip)
                action.invoke(gZip)
            } else {
                action.invoke(null)
            }

            // State 2 is set only after the queue is fully drained, so any leftover rows keep the
            // state at 1.
            if (pendingLogs.isEmpty()) {
                state = 2
                stateListener?.invoke(state)
                if (m == 3) {
                    timer?.cancel()
                    val newTimer = Timer()
                    // The same interval is used for both the first delay and the period, so with
                    // 300 the timer fires after 300000 ms and then every 300000 ms.
                    val delay = uploadInterval
                    val interval = uploadInterval

                    val task = object : TimerTask() {

                        override fun run() {
                            if (state == 0) {
                                this.cancel()
                                return
                            }
                            // The batch bounds are refreshed in place, so the next flush queries
                            // the rows between the last delivered count and the current count.
                            sentBatch.currentTime = logSource.getCount()
                            sentBatch.lastTime = lastTime
                            // The timer stops once new rows exist and state returns to 1. A reset
                            // to 0 also stops it on its next run.
                            if (sentBatch.currentTime > sentBatch.lastTime) {
                                this.cancel()
                                if (state != 1) {
                                    state = 1
                                    stateListener?.invoke(state)
                                }
                            }
                        }
                    }

                    newTimer.schedule(task, delay * 1000L, interval * 1000L)
                    timer = newTimer
                }
            }
        }
    }

    // Each stack trace is cut off at the first frame of stopClass
    private fun describeThrowable(throwable: Throwable, stopClass: Class<*>? = null): String {
        // Each section prints the throwable and its frames. The first loop covers the top
        // throwable, the second covers each suppressed exception with its own prefix, and the
        // third follows the cause chain.
        val sb = StringBuilder()
        sb.append(throwable.toString()).append('\n')

        val elements = throwable.getStackTrace()
        for (el in elements) {
            if (stopClass != null) {
                if (el.className == stopClass.getName()) {
                    break
                }
            }
            sb.append(StringDecoder.decode(byteArrayOf(), byteArrayOf())).append(el).append('\n')
        }

        val suppressed = throwable.getSuppressed()
        for (e in suppressed) {
            sb.append(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + e).append('\n')
            val elementsX = e.getStackTrace()
            for (el in elementsX) {
                if (stopClass != null) {
                    if (el.className == stopClass.getName()) {
                        break
                    }
                }
                sb.append(StringDecoder.decode(byteArrayOf(), byteArrayOf())).append(el).append('\n')
            }
        }

        // This set ends the loop if a cause chain points back to a throwable it has already
        // printed.
        val seenCauses = mutableSetOf<Throwable>()
        var cause = throwable.cause
        while (cause != null && seenCauses.add(cause)) {
            sb.append(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + cause).append('\n')
            val elementsY = cause.getStackTrace()
            for (el in elementsY) {
                if (stopClass != null) {
                    if (el.className == stopClass.getName()) {
                        break
                    }
                }
                sb.append(StringDecoder.decode(byteArrayOf(), byteArrayOf())).append(el).append('\n')
            }

            cause = cause.cause
        }

        return sb.toString()
    }

    private fun resolveHostAddress(url: String?): String? {
        // Returns null for null or empty input, for a URI without a host, or when resolution
        // throws.
        if (url.isNullOrEmpty()) return null
        return try {
            val uri = Uri.parse(url)
            val host = uri.getHost() ?: return null
            // This may perform a name lookup on the calling thread, which for reportFailure is the
            // caller's thread.
            val address = InetAddress.getByName(host)
            address.hostAddress
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     *
     * @param currentTime 当前日志count
     * @param lastTime 最后一次投递采集上报完成后的日志count
     */
    private class LogBatch(
        @Volatile
        var currentTime: Long = -1, // logSource.getCount()
        @Volatile
        var lastTime: Long = -1,
        var payload: JSONObject,
        var sizeBytes: Long = 0L,
        var extras: MutableMap<String, Any?>? = null
    )

    companion object {
        private const val MIN_PERIOD_SECONDS = 5L
        /**
         * Budget of 819200 bytes for the uncompressed payload, before the diagnostic size and the
         * 1024-byte headroom are taken off.
         */
        private const val MAX_BATCH_BYTES = 800 * 1024
        /**
         * Decoded key under which lastTime is persisted in MMKV.
         */
        private val KEY_LAST_TIME = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    /**
     * Any database listener event clears the delivered count in memory and in storage, so the next
     * query starts from -1.
     */
    init {
        logSource.addListener {
            lastTime = -1
        }
    }

    /**
     * Same numbers that reset, reportFailure and flush assign to state.
     */
    object ConnectionState {
        const val STATE_IDLE = 0
        const val STATE_SENDING = 1
        const val STATE_DONE = 2
    }

    /**
     * Same numbers that the uploadMode checks compare against, from 0 through 3.
     */
    object UploadPhase {
        const val PHASE_IDLE         = 0
        const val PHASE_ACTIVE       = 1
        const val PHASE_DRAINED      = 2
        const val PHASE_TIMED        = 3
    }
}
