package com.chuanglan.shanyan_sdk.listener;

/** Part of the ShanYan one-key login SDK stand-in (see OneKeyLoginManager). */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
