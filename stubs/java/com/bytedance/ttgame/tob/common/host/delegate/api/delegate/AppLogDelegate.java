package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

/** Part of the host SDK stand-in: the host's device log, which knows the device id. */
public interface AppLogDelegate {
    String getDid();
}
