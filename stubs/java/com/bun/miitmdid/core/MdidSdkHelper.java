package com.bun.miitmdid.core;

import android.content.Context;



/**
 * Stand-in for the MSA device-id SDK (a device service, not served). It answers as a phone whose
 * system has no MSA id service: no certificate is accepted and every init reports the device as
 * not supported.
 */
public class MdidSdkHelper {

    /** The SDK's code for "this device is not supported". */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean logOn, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static int InitSdk(Context context, boolean logOn, com.bun.supplier.IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static int InitSdk(Context context, boolean logOn, com.bun.miitmdid.core.IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
