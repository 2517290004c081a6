package com.yh.sdk.common.util;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

/**
 * Starts a service in the foreground with its type where the system knows types (API 29+).
 */
public final class ServiceCompat {

    private ServiceCompat() {
    }

    public static void startForeground(Service service, int id, Notification notification, int foregroundServiceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(id, notification, foregroundServiceType);
        } else {
            service.startForeground(id, notification);
        }
    }
}
