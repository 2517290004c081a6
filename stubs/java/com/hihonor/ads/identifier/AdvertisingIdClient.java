package com.hihonor.ads.identifier;

import android.content.Context;

/**
 * Stand-in for Honor's ads identifier SDK (a device service, not served here). It answers as a
 * phone without Honor's services: the id is not available.
 */
public class AdvertisingIdClient {

    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }

    public static class Info {
        public final String id;
        public final boolean isLimit;

        public Info(String id, boolean isLimit) {
            this.id = id;
            this.isLimit = isLimit;
        }
    }
}
