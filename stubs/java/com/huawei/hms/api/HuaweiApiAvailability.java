package com.huawei.hms.api;

import android.content.Context;

/**
 * Stand-in for Huawei Mobile Services (a push service, not rebuilt): answers as a phone without HMS Core, so the
 * push code chooses another channel. Called members only.
 */
public class HuaweiApiAvailability {
    /** What HMS answers when HMS Core is not installed. */
    public static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
