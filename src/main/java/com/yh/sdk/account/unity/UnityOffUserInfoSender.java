/*
 * Sends offline user info from an OffUserInfoListener to Unity as JSON, nesting the entity's
 * toJson output under a decoded key next to code 100.
 */
package com.yh.sdk.account.unity;

import com.yh.sdk.account.callback3.OffUserInfoListener;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.ResponseJson;
import com.yh.sdk.core.UnityWrapper;

public class UnityOffUserInfoSender implements OffUserInfoListener {
    @Override
    public void onSuccess(OffUserInfo data) {
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildResult(data));
    }

    @Override
    public void onError(int code, String msg) {
        // Errors bypass the entity and send only the supplied code and message.
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildCodeMessage(code, msg));
    }

}
