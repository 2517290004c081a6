/*
 * Runs a dialog-bound countdown that forwards ticks and a final idle call to a CountdownCallback
 * only while the dialog is showing. The dialog's dismiss and show listeners flip the paused flag
 * while the CountDownTimer keeps running, so ticks during a pause are dropped and a finish is held
 * until resume. obtain keeps one instance per BaseDialog in a static map, and an instance leaves
 * that map when it finishes.
 */
package com.yh.sdk.account.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.widget.CountdownCallback;

import java.util.HashMap;
import java.util.Map;

public class CodeCountDown {
    private final CountDownTimer timer;
    private CountdownCallback listener;
    /**
     * Starts true so no callback fires before start or resume clears it.
     */
    private boolean paused = true;
    // Set when the countdown ends while its dialog is dismissed; the idle call is made once it shows again.
    private boolean idlePending;

    private static final Map<BaseDialog, CodeCountDown> cache = new HashMap<>();

    public CodeCountDown(Dialog dialog) {
        this(dialog, 60, 1);
    }

    public CodeCountDown(final Dialog dialog, int seconds, int tick) {
        // These calls replace any dismiss or show listener the dialog already had.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                suspend();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                resume();
            }
        });
        timer = new CountDownTimer(seconds * 1000, tick * 1000) {
            @Override
            public void onFinish() {
                // Removes the entry only if it still maps to this instance, leaving a newer
                // countdown for the same dialog alone.
                if (cache.get(dialog) == CodeCountDown.this) {
                    cache.remove(dialog);
                }
                if (listener == null) {
                    return;
                }
                if (paused) {
                    idlePending = true;
                    return;
                }
                listener.onIdle();
            }

            @Override
            public void onTick(long l) {
                if (listener == null) {
                    return;
                }
                if (paused) {
                    return;
                }
                // Rounds the remaining milliseconds up to the next whole second: 59998 ms gives 59
                // + 1 = 60, and 400 ms gives 0 + 1 = 1.
                int value = (int) ((l / 1000) + 1);
                listener.onTick(value);
            }
        };
    }

    private void suspend() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (idlePending) {
            idlePending = false;
            listener.onIdle();
        }
    }

    public void start() {
        if(timer == null) {
            return;
        }
        paused = false;
        timer.start();
    }

    public void setListener(CountdownCallback listener) {
        this.listener = listener;
    }

    public static <T extends TextView> CodeCountDown obtain(BaseDialog target) {
        final CodeCountDown countDown;
        // A cached entry is still counting, so reopening resumes it; otherwise a new 60-second
        // countdown is started and cached.
        if (cache.containsKey(target)) {
            countDown = cache.get(target);
            countDown.resume();
        } else {
            countDown = new CodeCountDown(target);
            countDown.start();
            cache.put(target, countDown);
        }
        return countDown;
    }
}
