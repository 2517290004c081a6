package com.yh.sdk.account.crypto;

import com.yh.thirdsdk.resources.Resource;

/**
 * Hidden strings of the account screens, read through the resources library as the rest of the SDK reads them.
 */
public final class StringCipher {
    private static final Resource resource = new Resource();

    public static String decrypt(byte[] bytes, byte[] extra) {
        return resource.get(bytes, extra);
    }
}
