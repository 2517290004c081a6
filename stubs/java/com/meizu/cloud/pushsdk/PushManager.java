package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * Stand-in for Meizu's push SDK (a push service, not rebuilt; not served): on a phone that isn't a Meizu phone the
 * push code never chooses it. Called members only.
 */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }

    public static void unRegister(Context context, String appId, String appKey) {
    }
}
