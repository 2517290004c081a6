/*
 * Gathers crypto and resource helpers: static AES-CBC encryption and decryption with a
 * caller-supplied key and IV, Base64 conversion, MD5 and SHA-256 digests of UTF-8 text, and
 * string-resource lookup through the Component application. The only instance method, decrypt, is
 * native and is bound from the library loaded in the static block, so the class must finish
 * initialising before decrypt can run.
 */
package com.yh.sdk.component;

import android.app.Application;
import android.content.res.Resources;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CryptoProvider implements ICrypto {
    static {
        // Runs once when the class initialises; if the library cannot be loaded this throws
        // UnsatisfiedLinkError and the class becomes unusable.
        System.loadLibrary("yhcomponent");
    }

    private static final String HASH_MD5 = "MD5";
    private static final String HASH_SHA_256 = "SHA-256";
    private static final String CHARSET = "UTF-8";
    private static final String AES = "AES";
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";

    public static String getPackageName() {
        return Component.getApplication().getPackageName();
    }

    /**
     * Looks the resource up by name at runtime; returns an empty string both when no such resource
     * exists (identifier 0) and when reading it fails.
     */
    public static String getString(String key) {
        String result = "";
        Resources resource = Component.getApplication().getResources();
        int stringId = resource.getIdentifier(key, "string",
                Component.getApplication().getPackageName());
        if (stringId == 0) {
            return "";
        }
        try {
            result = resource.getString(stringId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * AES needs a 16, 24 or 32 byte key and a 16 byte IV here; output is padded to whole 16-byte
     * blocks, so 20 input bytes give 32.
     */
    public static byte[] encryptAES(byte[] key, byte[] offset, byte[] encrypt) throws Exception {
        Key keySpec = new SecretKeySpec(key, AES);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(offset));
        return cipher.doFinal(encrypt);
    }

    /**
     * Needs the same key and IV that encryptAES used; any failure surfaces as the thrown
     * Exception.
     */
    public static byte[] decryptAES(byte[] key, byte[] offset, byte[] decrypt) throws Exception {
        Key keySpec = new SecretKeySpec(key, AES);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(offset));
        return cipher.doFinal(decrypt);
    }

    /**
     * Base64.DEFAULT wraps long output into lines and ends it with a newline, which base64Decode
     * accepts back.
     */
    public static String base64Encode(byte[] content) {
        return new String(Base64.encode(content, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static byte[] base64Decode(String base64) {
        return Base64.decode(base64.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }

    /**
     * Returns the raw 16-byte digest, not hex text.
     */
    public static byte[] md5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest messageDigest = MessageDigest.getInstance(HASH_MD5);
        messageDigest.update(text.getBytes(CHARSET));
        return messageDigest.digest();
    }

    /**
     * Returns the raw 32-byte digest, not hex text.
     */
    public static byte[] sha256(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest messageDigest = MessageDigest.getInstance(HASH_SHA_256);
        messageDigest.update(text.getBytes(CHARSET));
        return messageDigest.digest();
    }

    @Override
    public native byte[] decrypt(String content);
}
