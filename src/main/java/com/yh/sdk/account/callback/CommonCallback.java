/*
 * Base for result callbacks. onSuccess and onFailure each run three stages in a fixed order:
 * result handling, then UI handling, then handling for the external callback. The last two stages
 * run only when shouldHandleUi and shouldHandleCallback return true, which they do by default.
 * Every hook is empty here, so a subclass overrides only the stages it needs.
 */
package com.yh.sdk.account.callback;

import com.yh.sdk.common.callback.InnerCallback;

/**
 * 自定义的回调基类
 */
public abstract class CommonCallback<T> implements InnerCallback<T> {
    @Override
    public void onSuccess(T result) {
        // Result handling always runs first, so the UI and callback stages see any state it has
        // saved.
        handleResultOnSuccess(result);
        if (shouldHandleUi()) {
            handleUiOnSuccess(result);
        }
        if (shouldHandleCallback()) {
            handleCallbackOnSuccess(result);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        handleResultOnFailure(code, msg);
        if (shouldHandleUi()) {
            handleUiOnFailure(code, msg);
        }
        if (shouldHandleCallback()) {
            handleCallbackOnFailure(code, msg);
        }
    }

    protected void handleResultOnSuccess(T result) {
    }

    protected boolean shouldHandleUi() {
        return true;
    }

    /**
     * 针对 UI 成功回调
     */
    protected void handleUiOnSuccess(T result) {
    }

    protected boolean shouldHandleCallback() {
        return true;
    }

    /**
     * 针对外部回调的成功处理
     */
    protected void handleCallbackOnSuccess(T result) {
    }

    protected void handleResultOnFailure(int code, String msg) {
    }

    /**
     * 针对 UI 失败回调
     */
    protected void handleUiOnFailure(int code, String msg) {
    }

    /**
     * 针对外部回调的失败处理
     */
    protected void handleCallbackOnFailure(int code, String msg) {
    }
}
