/*
 * The stub register reports failure through onRegister.
 */
package com.heytap.msp.push.callback;

/** Part of the Heytap push stand-in (see HeytapPushManager). */
public interface ICallBackResultService {
    void onRegister(int result, String token, String packageName, String message);

    void onUnRegister(int result, String packageName, String message);

    void onGetNotificationStatus(int result, int status);

    void onGetPushStatus(int result, int status);

    void onError(int result, String message, String packageName, String callBackMessage);

    void onSetPushTime(int result, String message);
}
