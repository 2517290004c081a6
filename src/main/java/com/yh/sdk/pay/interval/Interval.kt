package com.yh.sdk.pay.interval

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit

/**
 * A ticking countdown on the main thread: after [initialDelay], one tick each [period] up to
 * [end] ticks, then the finish block runs. Paused ticks don't count; start begins anew.
 */
class Interval(
    private val initialDelay: Long,
    private val period: Long,
    private val unit: TimeUnit,
    private val end: Long,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var count = 0L
    private var running = false
    private var paused = false
    private var finishBlock: ((Interval, Long) -> Unit)? = null

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            if (!paused && ++count >= end) {
                running = false
                finishBlock?.invoke(this@Interval, count)
                return
            }
            handler.postDelayed(this, unit.toMillis(period))
        }
    }

    /** Runs when the last tick is reached. */
    fun finish(block: (Interval, Long) -> Unit): Interval {
        finishBlock = block
        return this
    }

    fun start() {
        handler.removeCallbacks(tick)
        count = 0
        paused = false
        running = true
        handler.postDelayed(tick, unit.toMillis(initialDelay))
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun close() {
        running = false
        handler.removeCallbacks(tick)
    }
}
