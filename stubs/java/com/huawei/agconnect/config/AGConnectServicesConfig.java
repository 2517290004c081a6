package com.huawei.agconnect.config;

import android.content.Context;

/** Part of the HMS stand-in (see HuaweiApiAvailability): the app's agconnect-services settings; this app has none. */
public class AGConnectServicesConfig {

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
