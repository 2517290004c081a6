package com.yh.sdk.account.listener;

import com.yh.sdk.common.callback.InnerCallback;

/**
 * Abstract base class for internal callback handling to standardize success and failure behaviors.
 * Provides hooks for notification, pre-processing, and post-processing logic.
 *
 * @param <T> Type of success payload.
 */
public abstract class BaseInnerCallback<T> implements InnerCallback<T> {

    /**
     * Called when an error occurs. Invokes lifecycle hooks in order:
     * 1. Pre-error processing
     * 2. Error notification (if enabled)
     * 3. Error post-processing (if enabled)
     *
     * @param code  Error code.
     * @param message  Error message.
     */
    @Override
    public void onFailure(int code, String message) {
        onBeforeFailure(code, message);
        if(isNotifyEnabled()) {
            onFailureNotify(code, message);
        }
        if (isAfterEnabled()) {
            onAfterFailure(code, message);
        }
    }

    /**
     * Called when the operation completes successfully. Invokes lifecycle hooks in order:
     * 1. Pre-success processing
     * 2. Success notification (if enabled)
     * 3. Success post-processing (if enabled)
     *
     * @param data Payload of successful operation.
     */
    @Override
    public void onSuccess(T data) {
        onBeforeSuccess(data);
        if(isNotifyEnabled()){
            onSuccessNotify(data);
        }
        if(isAfterEnabled()){
            onAfterSuccess(data);
        }
    }

    /**
     * Hook called after successful notification if {@link #isAfterEnabled()} returns true.
     *
     * @param data success payload.
     */
    protected void onAfterSuccess(T data) {

    }

    /**
     * Determines whether post-notification handling ({@link #onAfterSuccess} / {@link #onAfterFailure})
     * should be executed.
     *
     * @return true to enable afterward processing.
     */
    protected boolean isAfterEnabled() {
        return true;
    }

    /**
     * Hook called before failure notification.
     *
     * @param code  error code.
     * @param message error message.
     */
    protected void onBeforeFailure(int code, String message) {
    }

    /**
     * Hook called before success notification to prepare or inspect success data.
     *
     * @param data success payload.
     */
    protected void onBeforeSuccess(T data) {
    }

    /**
     * Determines whether success or failure notification hooks are enabled.
     *
     * @return true to allow notification callbacks.
     */
    protected boolean isNotifyEnabled() {
        return true;
    }

    /**
     * Main notification hook for failure outcomes.
     *
     * @param code  error code.
     * @param message error message.
     */
    protected void onFailureNotify(int code, String  message){
    }

    /**
     * Main notification hook for success outcomes.
     *
     * @param data success payload.
     */
    protected void onSuccessNotify(T data){
    }

    /**
     * Hook called after failure notification if {@link #isAfterEnabled()} returns true.
     *
     * @param code  error code.
     * @param message error message.
     */
    protected void onAfterFailure(int code, String message) {
    }
}
