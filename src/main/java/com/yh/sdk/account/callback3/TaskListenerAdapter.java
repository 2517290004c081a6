/*
 * Empty TaskListener, so subclasses override just onStart or onFinish as needed.
 */
package com.yh.sdk.account.callback3;

public class TaskListenerAdapter implements TaskListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
