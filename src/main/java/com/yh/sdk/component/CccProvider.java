package com.yh.sdk.component;

import javax.crypto.Cipher;

/**
 * Decrypts the in-app dataset in the native component library.
 */
public class CccProvider {
    static {
        System.loadLibrary("yhcomponent");
    }

    /** Decrypts one encrypted dataset string. */
    public static native byte[] nad(String content);

    /** A cipher ready to decrypt an encrypted dataset asset. */
    public static native Cipher nap();
}
