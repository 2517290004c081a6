package com.hihonor.push.sdk;

/** Part of the Honor push stand-in (see HonorPushClient). */
public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage);
}
