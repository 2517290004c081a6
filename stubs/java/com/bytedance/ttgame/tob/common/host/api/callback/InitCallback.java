package com.bytedance.ttgame.tob.common.host.api.callback;

/** Stand-in for the host SDK's init callback (a host program's SDK, not served). */
public interface InitCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
