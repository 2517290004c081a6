package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

/** Part of the host SDK stand-in: told when a remote setting changed. */
public interface LuffyUpdateListener {
    void onUpdate();
}
