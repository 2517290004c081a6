/*
 * Registers login and identity result callbacks and receives resume and destroy notifications from
 * the host.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.callback3.OffUserInfoCallback;

public interface SdkCallbacks {
    void setLoginCallback(OffUserInfoCallback callback);
    void setIdentityCallback(IdCardListener callback);
    void onResumed();
    void onDestroyed();
}
