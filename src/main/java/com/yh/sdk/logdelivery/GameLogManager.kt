/*
 * Builds game log records, turns them into JSON and queues them in a JsonLogStore, which is
 * flushed on a repeating timer (15 s by default) and whenever the app process pauses. Each record
 * starts from the shared base data and adds an id, a timestamp, the session, the package name and
 * the caller's name, type and content. Custom fields are then layered on, followed by a preset map
 * encoded as JSON. Calls for log state and export go straight to the store's backup store.
 */
package com.yh.sdk.logdelivery

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.yh.sdk.common.util.DeviceUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.common.util.UiThreadUtils
import com.yh.sdk.core.UnityWrapper
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.log.LogPresetHelper
import com.yh.sdk.core.util.TimeUtils
import com.yh.sdk.logdelivery.codec.StringDecoder
import com.yh.sdk.logdelivery.store.JsonLogStore
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * GameLog处理逻辑
 */
class GameLogManager private constructor() {
    /**
     * Shared by the periodic timer task and the ON_PAUSE observer, so both paths flush the same
     * store; the task argument is ignored.
     */
    private val onPauseAction: (TimerTask?) -> Unit = {
        store.flush()
    }
    private val customFields: MutableMap<String, Any?> = ConcurrentHashMap()
    /**
     * Extra preset entries from addSuperPresets; they only accumulate because no code removes
     * keys, and they are left out for preset type 1.
     */
    private val superPresets: MutableMap<String, Any?> = ConcurrentHashMap()
    private val store = run {
        val application: Application = YHSDK.sharedInstance().application
        JsonLogStore(
            application, StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
        )
    }
    private val sequence = AtomicLong(1)
    /**
     * Declared after store and onPauseAction because properties initialize in order, and the first
     * task, firing every 15000 ms, flushes the store.
     */
    private var flushTask = scheduleTimer(15000L)

    init {
        // Flush pending logs whenever the app process goes to the background.
        UiThreadUtils.runOnUiThread {
            ProcessLifecycleOwner.get().lifecycle.addObserver(
                LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        onPauseAction(null)
                    }
                }
            )
        }
    }

    fun flush() {
        store.flush()
    }

    fun getLogState(): Int = store.backupStore.state

    fun setLogStateListener(listener: (Int) -> Unit) {
        store.backupStore.setStateListener(listener)
    }

    fun setLogCallback(logCallBack: UnityWrapper.UnityAction<ByteArray?>) {
        store.backupStore.flush(logCallBack)
    }

    /**
     * Replaces the periodic flush by cancelling the old task and scheduling a new one every
     * interval milliseconds; Timer.schedule throws for an interval of zero or less.
     */
    fun setTimeInterval(interval: Long) {
        flushTask.cancel()
        flushTask = scheduleTimer(interval)
    }

    /**
     * Each call starts a new Timer, and the first run comes one full interval after scheduling.
     */
    private fun scheduleTimer(interval: Long): TimerTask {
        return Timer(StringDecoder.decode(byteArrayOf(), byteArrayOf())).let { timer ->
            TimerAction(onPauseAction).also { timer.schedule(it, interval, interval) }
        }
    }

    fun addSuperPresets(presets: Map<String, Any?>?) {
        presets?.let { superPresets.putAll(it) }
    }

    fun putCustomField(key: String, value: Any?) {
        customFields[key] = value
    }

    fun setMaxSize(maxSize: Int) {
        store.setBatchSize(maxSize)
    }

    fun setMaxQps(maxQps: Int) {
        store.setLimit(maxQps)
    }

    fun logEvent(logName: String?, logType: String?, logContent: String?, presetType: Int) {
        enqueueLog(logName, logType, logContent, null, presetType)
    }

    fun enqueueLog(
        logName: String?,
        logType: String?,
        logContent: String?,
        timesStamps: Long?,
        presetType: Int,
    ) {
        val logData =
            buildLogMap(logName, logType, logContent, timesStamps, presetType)
        val json = GsonUtils.toJson(logData)
        store.enqueue(json)
    }

    fun buildLogMap(
        logName: String?,
        logType: String?,
        logContent: String?,
        timesStamps: Long?,
        presetType: Int,
    ): Map<String, Any?> {
        val logData = mutableMapOf<String, Any?>()
        logData.putAll(LogPresetHelper.sharedInstance().logBaseData)
        // The record id joins the client session, a decoded separator and the next sequence
        // number, so records from one session get distinct ids.
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] =
            YHSDK.sharedInstance().clientSession + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + sequence.getAndIncrement()
        // A caller-supplied timestamp wins, and null falls back to
        // TimeUtils.getRealNowTimeMillis().
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = timesStamps ?: TimeUtils.getRealNowTimeMillis()
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = YHSDK.sharedInstance().clientSession
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = DeviceUtils.getPackageName()
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = logName
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = logType
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = logContent
        return fillLogMap(logData, presetType)
    }

    fun fillLogMap(logData: MutableMap<String, Any?>, presetType: Int): Map<String, Any?> {
        // Custom fields go in after the record's own keys, so a custom field with the same key
        // overwrites that entry.
        logData.putAll(customFields)
        val preset = mutableMapOf<String, Any?>()
        val logPreset = LogPresetHelper.sharedInstance().getLogPreset(presetType)
        preset.putAll(logPreset)
        // Super presets override matching keys from the type's preset, except for preset type 1,
        // which gets only the type's preset.
        if (presetType != 1) {
            preset.putAll(superPresets)
        }
        // The preset map is stored as a single JSON string under one key, not as a nested object.
        logData[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = GsonUtils.gson().toJson(preset)
        return logData
    }

    companion object {
        private val sInstanceInitializer: Lazy<GameLogManager> = lazy { GameLogManager() }

        val instance: GameLogManager by sInstanceInitializer
    }
}
