/*
 * Drops clicks that come within an interval of the last accepted click, passing the rest to
 * onViewClick.
 */
package com.yh.sdk.account.listener;

import android.view.View;

public abstract class LimitClickListener implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between accepted clicks.
     */
    private long mInterval = 500;

    private long mLastClickTimeMillis = 0L;

    public LimitClickListener() {
        super();
    }

    public LimitClickListener(long interval) {
        super();
        mInterval = interval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // E.g. last click at 1000 with interval 500: a click at 1400 is dropped, one at 1500 is
        // accepted. Dropped clicks do not reset the timer.
        if (currentTime < mLastClickTimeMillis + mInterval)
            return;
        mLastClickTimeMillis = currentTime;
        onViewClick(v);
    }

    public abstract void onViewClick(View view);

}
