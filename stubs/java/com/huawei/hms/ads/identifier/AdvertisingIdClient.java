package com.huawei.hms.ads.identifier;

import android.content.Context;

/**
 * Stand-in for Huawei's ads identifier SDK (a device service, not served here). It answers as a
 * phone without HMS Core: the id is not available.
 */
public class AdvertisingIdClient {

    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
