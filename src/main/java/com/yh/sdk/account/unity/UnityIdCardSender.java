/*
 * Forwards ID card lookup results to Unity as JSON strings, with the same runtime-decoded target
 * name for success and failure.
 */
package com.yh.sdk.account.unity;

import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.ResponseJson;
import com.yh.sdk.core.UnityWrapper;

public class UnityIdCardSender implements IdCardListener {
    @Override
    public void onSuccess(IdCard card) {
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildResult(card));
    }

    @Override
    public void onError(int code, String msg) {
        // Failures carry the caller's code and message unchanged, and ResponseJson adds no status
        // code of its own here.
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildCodeMessage(code, msg));
    }
}
