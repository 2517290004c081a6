package com.yh.sdk.account.callback;

/**
 * 通用的提示回调
 */
public interface ConfirmCallback {
    /**
     * 确认操作
     */
    void onConfirm();

    /**
     * 取消操作
     */
    void onCancel();
}
