/*
 * Contract a push channel implements: a support check, registration, unregistration and reporting
 * its channel name.
 */
package com.yh.sdk.push.manager;

import com.yh.sdk.common.callback.InnerCallback;

public interface ThirdPartyPushManager {

    boolean isSupport();

    void register(InnerCallback<String> callback);

    void unRegister(InnerCallback<Void> callback);

    /**
     * Does nothing unless overridden; PushManagerImpl calls it after each new registration id.
     */
    default void subscribeAllTag() {
    }

    String getChannelName();
}
