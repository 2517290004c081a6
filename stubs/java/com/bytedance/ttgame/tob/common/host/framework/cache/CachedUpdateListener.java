package com.bytedance.ttgame.tob.common.host.framework.cache;

/** Part of the host SDK stand-in: told when a cached remote setting changed. */
public interface CachedUpdateListener {
    void onUpdate();
}
