package com.yh.thirdsdk.resources;

import java.util.Arrays;

/**
 * Stand-in for the outside string-resource library (not served). It decodes nothing: each pair of
 * byte arrays maps to a placeholder that is not the hidden text, the same for the same bytes, never
 * empty, and made of letters, digits and underscores only.
 */
public class Resource {

    public String get(byte[] key, byte[] data) {
        int hash = 31 * Arrays.hashCode(key) + Arrays.hashCode(data);
        return "res_" + Integer.toHexString(hash);
    }

    /** The one-string form: a placeholder in the same way. */
    public String get(String data) {
        return "res_" + Integer.toHexString(data.hashCode());
    }
}
