package android.app;

import android.content.Context;

/**
 * Stand-in for ZTE's system id manager, which only ZTE's Android has. As on any other phone, it
 * can't be created here.
 */
public class ZteDeviceIdentifyManager {

    public ZteDeviceIdentifyManager(Context context) {
        throw new UnsupportedOperationException("not a ZTE device");
    }

    public boolean isSupported(Context context) {
        return false;
    }

    public String getOAID(Context context) {
        return null;
    }

    public String getAAID(Context context) {
        return null;
    }

    public String getVAID(Context context) {
        return null;
    }
}
