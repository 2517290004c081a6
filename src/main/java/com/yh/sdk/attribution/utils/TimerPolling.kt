/*
 * Runs the action once after intervalMillis on a Timer thread, and prints any exception it throws
 * instead of rethrowing it.
 */
package com.yh.sdk.attribution.utils

import java.util.Timer
import java.util.TimerTask

class TimerPolling(private val intervalMillis: Long, private val action: () -> Unit) {

    private val timer = Timer()
    private val task = object : TimerTask() {
        override fun run() {
            try {
                action() // 执行传入的高阶函数
            } catch (e: Exception) {
                e.printStackTrace() // 捕获并处理异常
            }
        }
    }

    fun start() {
        // This is a one-shot run, so calling start twice, or after cancel, throws
        // IllegalStateException.
        timer.schedule(task, intervalMillis)
    }

    fun cancel() {
        timer.cancel()
    }
}
