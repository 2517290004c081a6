/*
 * Contract for signing out of all third-party accounts and for authorising with an int selector,
 * with results reported through InnerCallback.
 */
package com.yh.sdk.core.spi;

import com.yh.sdk.common.callback.InnerCallback;

import org.json.JSONObject;

public interface IAuthService {
    void allThirdLogout(InnerCallback<Void> callback);
    void thirdPartyAuth(int authValue, InnerCallback<JSONObject> callback);
}
