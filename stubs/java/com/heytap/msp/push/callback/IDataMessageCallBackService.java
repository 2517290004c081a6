package com.heytap.msp.push.callback;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

/** Part of the Heytap push stand-in (see HeytapPushManager): where data messages are handed. */
public interface IDataMessageCallBackService {
    void processMessage(Context context, DataMessage message);
}
