/*
 * Drops log entries beyond a per-second cap before passing the rest to BaseLogStore.enqueue; the
 * three atomic fields hold a one-second window shared by all calls, and setLimit can change the
 * cap at any time.
 */
package com.yh.sdk.logdelivery.throttle

import android.os.SystemClock

import com.yh.sdk.logdelivery.store.BaseLogStore

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 日志限流存储基类
 *
 * 在调用父类 BaseLogStore.enqueue 之前执行限流逻辑：
 * - 每秒钟内允许写入的日志条数由 [setLimit] 设置
 * - 超过限制的日志直接丢弃
 * - 计数窗口为 1 秒，到期后自动重置
 *
 * @param database 数据库实例
 */
abstract class RateLimitedLogStore(database: LogDatabase) : BaseLogStore(database) {

    // 每秒提交次数限制
    private val limit = AtomicInteger(0)
    // 1秒内的提交总数
    private val windowCount = AtomicLong(0)
    // 窗口起始时间（毫秒）
    private val windowStart = AtomicLong(0)

    override fun enqueue(log: String) {
        // 只有开启了限流才应用
        if (limit.get() != 0) {
            // The count rises before any check, so dropped calls also count toward the current
            // window.
            windowCount.getAndIncrement()
            if (windowCount.get() == 0L) {
                // 设置窗口起始时间
                windowStart.set(SystemClock.elapsedRealtime())
            } else if (SystemClock.elapsedRealtime() - windowStart.get() >= 1000) {
                // 如果大于1秒直接重置
                windowCount.set(0L)
                windowStart.set(SystemClock.elapsedRealtime())
            } else {
                // With limit 3, the call that resets the window passes, the next two pass (count
                // 1, 2), and the fourth reaches 3 and is dropped.
                if (windowCount.get() >= limit.get()) {
                    // 已经到了限流上限，返回不再创建新日志
                    return
                }
            }
        }
        // Reached when limiting is off, when the window was just reset, or when the count is still
        // under the limit.
        super.enqueue(log)
    }

    /**
     * 设置限流阈值
     *
     * @param newLimit 每秒钟允许写入的日志条数，0 表示不限流
     */
    fun setLimit(newLimit: Int) {
        limit.set(newLimit)
    }
}
