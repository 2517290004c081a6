/*
 * Runs the given action each time the timer fires, passing itself.
 */
package com.yh.sdk.logdelivery

import java.util.TimerTask

/** Timer定时，执行事件. */
class TimerAction(private val action: (TimerTask?) -> Unit) : TimerTask() {
    override fun run() = action(this)
}
