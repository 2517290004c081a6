package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.DataMessage;

/** Part of the Heytap push stand-in (see HeytapPushManager): the app's data message service. */
public class CompatibleDataMessageCallbackService extends Service implements IDataMessageCallBackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
