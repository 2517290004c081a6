/*
 * Static facade that forwards each get call to one Resource instance created when the class is
 * loaded.
 */
package com.yh.sdk.component;

import com.yh.thirdsdk.resources.Resource;

public final class Resources {

    private static final Resource IMPL = new Resource();

    public static String get(byte[] key, byte[] data) {
        return IMPL.get(key, data);
    }
}
