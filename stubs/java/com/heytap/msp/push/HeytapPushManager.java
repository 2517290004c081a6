package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for OPPO's Heytap push SDK (a push service, not rebuilt): answers as a phone without OPPO push, so the
 * push code chooses another channel; asked anyway, registration fails. Called members only.
 */
public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(-2, null, context.getPackageName(), "OPPO push is not supported on this device");
    }

    public static void requestNotificationPermission() {
    }

    public static void unRegister() {
    }
}
