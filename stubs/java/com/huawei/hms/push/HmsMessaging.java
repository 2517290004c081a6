package com.huawei.hms.push;

import android.content.Context;

/** Part of the HMS stand-in (see HuaweiApiAvailability): topic subscription, taken and not used. */
public class HmsMessaging {

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
    }

    public boolean isAutoInitEnabled() {
        return false;
    }

    public void subscribe(String topic) {
    }
}
