package com.yh.sdk.account.official;

import com.yh.thirdsdk.resources.Resource;

/**
 * The account module's hidden strings, read through the resources library as the rest of the SDK reads them.
 */
public final class StringDecoder {
    private static final Resource resource = new Resource();

    public static String decode(byte[] bytes, byte[] extra) {
        return resource.get(bytes, extra);
    }

    public static String base64Decode(byte[] bytes, byte[] extra) {
        return resource.get(bytes, extra);
    }
}
