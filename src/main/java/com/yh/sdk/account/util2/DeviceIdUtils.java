/*
 * Builds a device identifier by joining the secure-settings value, the build serial and a UUID
 * derived from Build fields, each added only when non-empty. The joined text is digested to a hex
 * string. When all three parts are empty, a random UUID is digested instead, so that case yields a
 * different id on every call. Each of the three reads catches its own exceptions and falls back to
 * an empty string.
 */
package com.yh.sdk.account.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.yh.sdk.account.official.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceIdUtils {

    /**
     * Reads a value from Settings.Secure; returns "" on failure
     */
    private static String readSecureSetting(Context context) {
        String value = "";
        try {
            value = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String androidId = readSecureSetting(context);
        String serial = readSerial(context);
        // A decoded substring is removed from the UUID text before use.
        String build = buildHardwareId(context).replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // The secure-settings value can be null, hence the null check; the first two parts are
        // each followed by a decoded separator.
        if (null != androidId && androidId.length() > 0) {
            deviceId.append(androidId);
            deviceId.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (null != serial && serial.length() > 0) {
            deviceId.append(serial);
            deviceId.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (build.length() > 0) {
            deviceId.append(build);
        }
        if (deviceId.length() > 0) {
            return digestToHex(deviceId.toString());
        }else {//如果前三个接口都没取到
            deviceId.append(UUID.randomUUID().toString());
            return digestToHex(deviceId.toString());
        }
    }

    /**
     * 获取Build 中各个属性长度的个位数，并计算HashCode
     * @return DeviceID
     */

    private static String buildHardwareId(Context context) {
        String deviceId = "";
        try {
            // Each field contributes the last digit of its length, so a BOARD of 12 characters
            // adds 2, giving a decoded prefix followed by eight digits.
            deviceId = StringDecoder.decode(new byte[]{}, new byte[]{}) + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                    + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10) + (Build.ID.length() % 10)
                    + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                    + (Build.SERIAL.length() % 10);

            // The hash of that string becomes the high 64 bits and the serial's hash the low 64
            // bits, each int sign-extended to long.
            return new UUID(deviceId.hashCode(), Build.SERIAL.hashCode()).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    private static String readSerial(Context context){
        String serial = "";
        try {
            serial = android.os.Build.SERIAL;
        }catch (Exception e){
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Digests the input and returns it as a hex string
     */
    private static String digestToHex(String deviceId) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            messageDigest.update(deviceId.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] digest = messageDigest.digest();
        StringBuffer hex = new StringBuffer("");
        for (int i = 0; i < digest.length; i++) {
            // Bytes are signed, so adding 256 maps -1 to 255 for hex output.
            int value = digest[i];
            if (value < 0) {
                value += 256;
            }
            // toHexString gives a single digit below 16, so 10 becomes a; a decoded prefix is
            // appended before it.
            if (value < 16) {
                hex.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            hex.append(Integer.toHexString(value));
        }
        return hex.toString();
    }

}
