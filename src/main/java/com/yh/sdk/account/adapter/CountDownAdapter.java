/*
 * Countdown tied to a dialog's visibility, kept as one adapter per dialog in a static map.
 * getInstance returns the dialog's existing adapter and resumes it, or creates one (60 seconds,
 * 1-second ticks), starts it and stores it. Showing the dialog resumes callbacks and dismissing it
 * pauses them, while the timer keeps counting. When the timer finishes, the entry is removed, so
 * the next getInstance for that dialog starts a fresh countdown.
 */
package com.yh.sdk.account.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.listener.CountDownListener;

import java.util.HashMap;
import java.util.Map;

public class CountDownAdapter {

    /**
     * Keyed by dialog; an entry lives from getInstance creating it until that adapter's timer
     * finishes.
     */
    private static final Map<BaseDialog, CountDownAdapter> sContainer = new HashMap<>();
    private final CountDownTimer mCountDownTimer;
    /**
     * Starts paused; the timer keeps running while paused, and ticks are dropped, not delayed. A
     * finish while paused is delivered when the dialog shows again.
     */
    private boolean mIsPause = true;
    private boolean mFinishPending;

    private CountDownListener mCountDownListener;

    /**
     * The constructor installs the dialog's show and dismiss listeners, replacing any set on the
     * dialog earlier.
     */
    public CountDownAdapter(final Dialog dialog, int second, int delta) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing only mutes callbacks; showing the dialog again unmutes them.
                pause();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                resume();
            }
        });

        mCountDownTimer = new CountDownTimer(second * 1000, delta * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCountDownListener == null) {
                    return;
                }

                if (mIsPause) {
                    return;
                }

                // Seconds are rounded down and then one is added: at 59,400 ms left this reports
                // 60, and at 400 ms left it reports 1.
                int time = (int) (millisUntilFinished / 1000);
                mCountDownListener.onTick(time + 1);
            }

            @Override
            public void onFinish() {
                // Removes the map entry only if it still points to this adapter, so a different
                // adapter registered for the same dialog is left in place.
                if (sContainer.get(dialog) == CountDownAdapter.this) {
                    sContainer.remove(dialog);
                }
                if (mCountDownListener == null) {
                    return;
                }

                // The finish is held, not lost: resume delivers it once the dialog shows again.
                if (mIsPause) {
                    mFinishPending = true;
                    return;
                }

                mCountDownListener.onFinish();
            }
        };
    }

    /**
     * Default countdown of 60 seconds with a tick every second.
     */
    public CountDownAdapter(Dialog dialog) {
        this(dialog, 60, 1);
    }

    public void setCountDownListener(CountDownListener listener) {
        mCountDownListener = listener;
    }

    public void start() {
        if (mCountDownTimer == null) {
            return;
        }
        mIsPause = false;
        mCountDownTimer.start();
    }

    /**
     * Called both on dialog show and from getInstance, so a finish that happened while hidden is
     * reported at most once: the flag is cleared before onFinish is called.
     */
    public void resume() {
        mIsPause = false;
        if (mFinishPending) {
            mFinishPending = false;
            mCountDownListener.onFinish();
        }
    }

    private void pause() {
        mIsPause = true;
    }

    /**
     * Reusing the stored adapter lets a dialog that is closed and reopened continue the same
     * countdown instead of restarting it.
     */
    public static <T extends TextView> CountDownAdapter getInstance(BaseDialog dialog) {
        CountDownAdapter adapter;
        if (sContainer.containsKey(dialog)) {
            adapter = sContainer.get(dialog);
            adapter.resume();
        } else {
            adapter = new CountDownAdapter(dialog);
            adapter.start();
            sContainer.put(dialog, adapter);
        }
        return adapter;
    }

}
