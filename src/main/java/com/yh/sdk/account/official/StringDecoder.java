package com.yh.sdk.account.official;

import com.yh.sdk.component.Resources;

/**
 * The account module's hidden strings, read through the resources library as the rest of the SDK reads them.
 */
public final class StringDecoder {

    public static String decode(byte[] bytes, byte[] extra) {
        return Resources.get(bytes, extra);
    }

    public static String base64Decode(byte[] bytes, byte[] extra) {
        return Resources.get(bytes, extra);
    }
}
