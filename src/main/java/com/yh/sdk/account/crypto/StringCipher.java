package com.yh.sdk.account.crypto;

import com.yh.sdk.component.Resources;

/**
 * Hidden strings of the account screens, read through the resources library as the rest of the SDK reads them.
 */
public final class StringCipher {

    public static String decrypt(byte[] bytes, byte[] extra) {
        return Resources.get(bytes, extra);
    }
}
