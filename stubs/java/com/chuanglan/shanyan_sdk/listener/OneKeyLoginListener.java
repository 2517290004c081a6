package com.chuanglan.shanyan_sdk.listener;

/** Part of the ShanYan one-key login SDK stand-in (see OneKeyLoginManager). */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
