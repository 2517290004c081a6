/*
 * Reports whether the user agreed to or refused the privacy terms.
 */
package com.yh.sdk.account.callback;

/**
 * 隐私回调
 */
public interface PrivacyCallback {
    void onAgree();

    void onRefuse();
}
