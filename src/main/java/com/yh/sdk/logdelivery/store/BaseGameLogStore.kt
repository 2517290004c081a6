/*
 * Wraps the base store's submit with a per-second cap. When a maximum QPS is set, submissions past
 * that count within a one-second window are dropped before they reach the base store.
 */
package com.yh.sdk.logdelivery.store

import android.os.SystemClock
import com.yh.sdk.core.log.store.BaseLogStore
import com.yh.sdk.core.log.store.BaseSQLiteHelper
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

abstract class BaseGameLogStore(sqlite: BaseSQLiteHelper) : BaseLogStore(sqlite) {

    private val mMaxQPS = AtomicInteger(0)
    private val mCount = AtomicLong(0)
    private val mStartTime = AtomicLong(0)

    override fun submit(data: String) {
        // Zero, the initial value, disables the cap.
        if (mMaxQPS.get() != 0) {
            mCount.andIncrement
            if (mCount.get() == 0L) {
                mStartTime.set(SystemClock.elapsedRealtime())
            } else {
                if (SystemClock.elapsedRealtime() - mStartTime.get() >= 1000) {
                    mCount.set(0)
                    mStartTime.set(SystemClock.elapsedRealtime())
                } else {
                    // With qps 3, counts 1 and 2 pass within a window, and count 3 onward is
                    // dropped until 1000 ms have passed.
                    if (mCount.get() >= mMaxQPS.get()) {
                        return
                    }
                }
            }
        }
        super.submit(data)
    }

    fun setMaxQPS(qps: Int) {
        mMaxQPS.set(qps)
    }

}
