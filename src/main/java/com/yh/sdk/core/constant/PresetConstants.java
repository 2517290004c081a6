/*
 * Holds a fixed set of public string constants that other code can share by name. Every value is
 * computed by Resources.get when the class is first initialized and cannot change afterwards, so
 * the first access to any one constant resolves all of them together.
 */
package com.yh.sdk.core.constant;

import com.yh.sdk.core.Resources;

/**
 * 预置属性名
 *
 */
public class PresetConstants {

    /**
     * An exception from any Resources.get call in this class fails initialization of the whole
     * class, making every constant here unreachable.
     */
    public static final String ANDROID_ID = Resources.get(new byte[]{}, new byte[]{});

    public static final String OAID = Resources.get(new byte[]{}, new byte[]{});

    public static final String IMEI = Resources.get(new byte[]{}, new byte[]{});

    public static final String OS = Resources.get(new byte[]{}, new byte[]{});

    public static final String SCREEN_HEIGHT = Resources.get(new byte[]{}, new byte[]{});

    public static final String SCREEN_WIDTH = Resources.get(new byte[]{}, new byte[]{});

    public static final String APP_VERSION = Resources.get(new byte[]{}, new byte[]{});

    public static final String CLIENT_SESSION = Resources.get(new byte[]{}, new byte[]{});

    public static final String CARRIER = Resources.get(new byte[]{}, new byte[]{});

    public static final String NETWORK_TYPE = Resources.get(new byte[]{}, new byte[]{});

    public static final String MANUFACTURER = Resources.get(new byte[]{}, new byte[]{});

    public static final String DEVICE_MODEL = Resources.get(new byte[]{}, new byte[]{});

    public static final String OS_VERSION = Resources.get(new byte[]{}, new byte[]{});

    public static final String OS_LANGUAGE = Resources.get(new byte[]{}, new byte[]{});

    public static final String OS_NAME = Resources.get(new byte[]{}, new byte[]{});

    public static final String GOOGLE_ID = Resources.get(new byte[]{}, new byte[]{});

    public static final String TEMP_DEVICE_ID = Resources.get(new byte[]{}, new byte[]{});

    public static final String REAL_DEVICE_ID = Resources.get(new byte[]{}, new byte[]{});

    public static final String PACKAGE_ID = Resources.get(new byte[]{}, new byte[]{});

    public static final String PACKAGE_NAME = Resources.get(new byte[]{}, new byte[]{});

    public static final String PLAYER_ID = Resources.get(new byte[]{}, new byte[]{});

    public static final String CLIENT_IP = Resources.get(new byte[]{}, new byte[]{});

    /**
     * 用户IPv6 地址
     */
    public static final String IPV6 = Resources.get(new byte[]{}, new byte[]{});
}
