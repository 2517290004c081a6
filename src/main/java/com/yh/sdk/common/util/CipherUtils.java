package com.yh.sdk.common.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and Base64 for signing and file checks.
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** SHA-1 of the bytes, Base64 without line breaks. */
    public static String getSha1Base64String(byte[] data) {
        return base64Encode(digest("SHA-1", data));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
