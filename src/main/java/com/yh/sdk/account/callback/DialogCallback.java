package com.yh.sdk.account.callback;

/**
 * 页面显示监听
 */
public interface DialogCallback {
    // 页面显示
    void onSuccess();

    // 页面显示失败
    void onFailure();
}
