package com.yh.sdk.account.widget;

import android.view.View;

/**
 * Listener that only triggers the click handler if at least
 * a certain amount of time has passed since the last click.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    // the amount of time that must pass between successive clicks
    private long intervalMs
            = 500;

    // the last time a click was registered
    private long lastClickTime
            = 0;

    /**
     * Create a new debounced click listener that will enforce the given interval between successive
     * registered clicks.
     *
     * @param debounceInterval minimum time between registered clicks, expressed in milliseconds.
     */
    public DebouncedClickListener(long debounceInterval) {
        this.intervalMs = debounceInterval;
    }

    /**
     * Calls {@link #onDebouncedClick(View)} if enough time has elapsed since the
     * last registered click.
     */
    @Override
    public void onClick(View view) {
        long elapsed = System.currentTimeMillis();

        // if there's not enough time between the last click and
        // the current click, throw the click out
        if (elapsed < (lastClickTime + intervalMs)) {
            return;
        }

        // otherwise, mark the click time and perform the action
        lastClickTime = elapsed;
        onDebouncedClick(view);
    }

    /**
     * Create a new debounced click listener with the default 500 ms interval.
     */
    public DebouncedClickListener() {
    }

    /*
        Actual click listeners will implement this in lieu of a usual click callback.
        It will only be fired if at least {@link #intervalMs} milliseconds have passed since the
        last click.
    */
    public abstract void onDebouncedClick(View view);
}
