package com.yh.sdk.account.widget;

/** Callback for countdown state changes. */
public interface CountdownCallback {

    void onTick(int remainingSeconds);

    void onIdle();
}
