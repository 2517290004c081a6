package com.yh.sdk.account.listener;

/**
 * Confirm and cancel actions of a dialog.
 */
public interface DialogActions {
    void onConfirm();
    void onCancel();
}
