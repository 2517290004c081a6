/*
 * Captcha purpose codes as plain ints: login 101, bind 102.
 */
package com.yh.sdk.account.constant;

public class CaptchaType {

    public static final int LOGIN = 101;

    public static final int BIND = 102;
}
