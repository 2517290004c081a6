/*
 * Buffers analytics events in local caches and uploads them in pages through an upload supplied by
 * a subclass. Inserts run on one write thread and syncing runs on a separate read thread, so an
 * upload can proceed while new events are written. A legacy cache, opened only if its database
 * file exists, is drained before the new cache. Whatever upload reports as accepted is deleted
 * from the cache that its first event came from.
 */
package com.yh.sdk.analytics.channel

import android.content.Context
import bolts.Task
import com.yh.sdk.analytics.channel.old.AwsSQLiteCacheImpl
import com.yh.sdk.analytics.channel.old.CNSQLiteCacheImpl
import com.yh.sdk.analytics.entity.Event
import com.yh.sdk.analytics.entity.IOldEvent
import org.json.JSONException
import java.util.concurrent.Executors

abstract class ChannelAnalyticsImpl(context: Context, private val mNewEventCache: IEventCache) :
    IAnalytics {
    companion object {
        /**
         * Serves both as the pending-count threshold that triggers a sync and as the page size
         * passed to queryAll.
         */
        const val MAXIMUM_QUEUE_SIZE = 100
    }

    private val mReadExecutor = Executors.newSingleThreadExecutor()
    private val mWriteExecutor = Executors.newSingleThreadExecutor()
    private var mOldEventCache: IEventCache? = null

    /**
     * The aws database wins when both legacy files exist; with neither, the legacy cache stays
     * null and only the new cache is read.
     */
    init {
        val databasePath = context.getDatabasePath("aws-analytics.db")
        if (databasePath.exists()) {
            mOldEventCache = AwsSQLiteCacheImpl(context, "aws-analytics.db")
        } else {
            val cnDatabasePath = context.getDatabasePath("yh-analytics.db")
            if (cnDatabasePath.exists()) {
                mOldEventCache = CNSQLiteCacheImpl(context, "yh-analytics.db")
            }
        }
    }

    override fun submit(event: Event) {
        Task.call<Unit>({
            mNewEventCache.insert(event)
            val count = mNewEventCache.count()
            // Strictly greater, so the 101st pending event starts a sync.
            if (count > MAXIMUM_QUEUE_SIZE)
                syncEvent()
        }, mWriteExecutor)
    }

    override fun submitImmediately(event: Event) {
        Task.call<Unit>({
            mNewEventCache.insert(event)
            return@call syncEvent()
        }, mWriteExecutor)
    }

    override fun flush() {
        syncEvent()
    }

    private fun syncEvent() {
        Task.call<Unit>({
            // Drain the old cache first, then the new one, one page at a time
            while (true) {
                val events = mOldEventCache?.queryAll(this.limit.toString()).let {
                    if (it.isNullOrEmpty()) mNewEventCache.queryAll(this.limit.toString()) else it
                }
                if (events == null || events.isEmpty()) break
                // A null result ends this sync and keeps the page for a later one; a page shorter
                // than 100 means the caches are drained, while a full page loops to fetch the
                // next.
                upload(events)?.also {
                    success(it)
                    if (events.size != this.limit) return@call Unit
                } ?: return@call Unit
            }
        }, mReadExecutor)
    }

    @Throws(JSONException::class)
    protected abstract fun upload(events: List<Event>): List<Event>?

    private fun success(events: List<Event>?) {
        if (events.isNullOrEmpty()) return
        // Only the first event's type selects the cache, and the whole list is deleted from that
        // one.
        if (events.firstOrNull() is IOldEvent) {
            mOldEventCache?.delete(events)
        } else {
            mNewEventCache.delete(events)
        }
    }

    fun delete(events: List<Event>?) {
        if (events.isNullOrEmpty()) return
        if (events.firstOrNull() is IOldEvent) {
            mOldEventCache?.delete(events)
        } else {
            mNewEventCache.delete(events)
        }
    }

    private val limit: Int
        get() {
            return MAXIMUM_QUEUE_SIZE
        }
}
