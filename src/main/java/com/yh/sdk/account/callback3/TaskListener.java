/*
 * Notified once at the start of a task and once at its finish.
 */
package com.yh.sdk.account.callback3;

public interface TaskListener {

    void onStart();

    void onFinish();

}
