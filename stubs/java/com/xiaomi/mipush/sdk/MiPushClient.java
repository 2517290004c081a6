package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Xiaomi's push SDK (a push service, not rebuilt): registering hands the app's push receiver a
 * registration id, as the SDK does, by a broadcast to the app. Messages come from {@link MiPushServer}.
 */
public class MiPushClient {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes((context.getPackageName() + appId).getBytes()).toString();
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
            .putExtra("type", "command").putExtra("command", "register").putExtra("resultCode", 0L)
            .putExtra("argument", regId));
    }

    public static void unregisterPush(Context context) {
    }
}
