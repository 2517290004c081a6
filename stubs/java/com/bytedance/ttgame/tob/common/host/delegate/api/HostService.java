package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;

/** Part of the host SDK stand-in: what the host program hands its SDK parts (its device log and settings store). */
public interface HostService {
    AppLogDelegate getAppLogDelegate();

    LuffyDelegate getLuffyDelegate();
}
