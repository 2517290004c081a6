package com.yh.sdk.common.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Digests and Base64 for signing and file checks.
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /** SHA-1 of the bytes, Base64 without line breaks. */
    public static String getSha1Base64String(byte[] data) {
        return base64Encode(digest("SHA-1", data));
    }

    /** HMAC-SHA1 of the UTF-8 text with the key, Base64 without line breaks. */
    public static String getHmacSha1Base64String(String text, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return base64Encode(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the file's content as lower-case hex, or "" if it can't be read. */
    public static String getMd5HexString(File file) {
        byte[] md5 = fileMd5(file);
        return md5 == null ? "" : hex(md5);
    }

    /** MD5 of the UTF-8 text as lower-case hex. */
    public static String getMd5HexString(String text) {
        return hex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 of the file's content in Base64 (as an HTTP Content-MD5 header gives it), or null if it can't be read. */
    public static String getMd5Base64String(File file) {
        byte[] md5 = fileMd5(file);
        return md5 == null ? null : base64Encode(md5);
    }

    private static byte[] fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return md5.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** {@code length} random bytes, Base64 without line breaks. */
    public static String getRandomIvBase64(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return base64Encode(bytes);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
