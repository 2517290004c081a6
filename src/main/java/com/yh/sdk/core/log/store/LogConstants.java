/*
 * Holds the keys for the fields of a stored log record. Each key is a string that Resources.get
 * resolves once, when the class is initialised. INSTANCE is the one shared object, and the private
 * constructor keeps any other from being made.
 */
package com.yh.sdk.core.log.store;

import com.yh.sdk.core.Resources;

public final class LogConstants {

    /**
     * All twelve lookups run at class load, so the first access to any field here runs every one
     * of them.
     */
    public static final String EVENT = Resources.get(new byte[]{}, new byte[]{});
    public static final String LOG_LEVEL = Resources.get(new byte[]{}, new byte[]{});
    public static final String PACKAGE_NAME = Resources.get(new byte[]{}, new byte[]{});
    public static final String LOG_ID = Resources.get(new byte[]{}, new byte[]{});
    public static final String LOG_TIME = Resources.get(new byte[]{}, new byte[]{});
    public static final String MSG = Resources.get(new byte[]{}, new byte[]{});
    public static final String SDK = Resources.get(new byte[]{}, new byte[]{});
    public static final String SDK_VERSION = Resources.get(new byte[]{}, new byte[]{});
    public static final String RN_VERSION = Resources.get(new byte[]{}, new byte[]{});
    public static final String ATTRIBUTES = Resources.get(new byte[]{}, new byte[]{});
    public static final String CLIENT_SESSION = Resources.get(new byte[]{}, new byte[]{});
    public static final String OS = Resources.get(new byte[]{}, new byte[]{});

    public static final LogConstants INSTANCE = new LogConstants();

    private LogConstants(){}
}
