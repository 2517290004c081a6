/*
 * Runs a caller-supplied Watcher callback repeatedly on the background thread of one
 * java.util.Timer, first after interval seconds and then every interval seconds.
 */
package com.yh.sdk.analytics.adapter;

import java.util.Timer;
import java.util.TimerTask;

public class TimerAdapter
{

    public interface Watcher
    {
        void onTick();
    }

    private final Timer mTimer;

    private final int mInterval;

    public TimerAdapter(final int interval)
    {
        mInterval = interval;
        mTimer = new Timer();
    }

    public void setWatcher(final Watcher watcher)
    {
        // Each call adds another task to the same Timer; an interval of zero or less makes
        // Timer.schedule throw, and that is dropped here.
        try
        {
            startTick(watcher);
        }
        catch (final Throwable e)
        {
        }
    }

    private void startTick(final Watcher watcher)
    {
        final TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if (null == watcher)
                {
                    return;
                }
                watcher.onTick();
            }
        };
        mTimer.schedule(timerTask, mInterval * 1000L, mInterval * 1000L);
    }

}
