package com.hihonor.push.sdk;

import android.content.Context;

/**
 * Stand-in for Honor's push SDK (a push service, not rebuilt): answers as a phone that isn't a Honor phone, so the
 * push code chooses another channel; asked anyway, it gives no token. Called members only.
 */
public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInit) {
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(8002001, "Honor push is not supported on this device");
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        callback.onSuccess(null);
    }
}
