package com.yh.sdk.common.net.wrapper.entity;

/** Part of the relocated RxHttp library stand-in (not served): a download's bandwidth cap, read while it runs. */
public interface DownStreamLimit {

    /** Kilobytes a second; 0 or less for no cap. */
    long getMaxKBPS();
}
