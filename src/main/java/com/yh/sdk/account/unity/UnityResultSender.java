/*
 * Reports task progress to Unity with JSON that holds only a status: the start callback sends the
 * -1000 payload and the finish callback sends the 100 payload.
 */
package com.yh.sdk.account.unity;

import com.yh.sdk.account.callback3.TaskListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.ResponseJson;
import com.yh.sdk.core.UnityWrapper;

public class UnityResultSender implements TaskListener {
    @Override
    public void onStart() {
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildFailure());
    }

    @Override
    public void onFinish() {
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildSuccess());
    }
}
