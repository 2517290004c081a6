/*
 * Turns a pair of byte arrays into a String by passing both to one shared Resource instance.
 */
package com.yh.sdk.logdelivery.codec;

import com.yh.thirdsdk.resources.Resource;

public final class StringDecoder {
    private static final Resource resource = new Resource();

    public static String decode(byte[] bytes, byte[] extra) {
        return resource.get(bytes, extra);
    }
}
