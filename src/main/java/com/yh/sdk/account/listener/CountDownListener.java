/*
 * Receives each remaining-time tick of a countdown, then its end.
 */
package com.yh.sdk.account.listener;

public interface CountDownListener {

    void onTick(int time);

    void onFinish();
}
