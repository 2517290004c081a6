/*
 * Login method codes. The values 16, 17, 20 and 21 are sparse, so they cannot serve as array
 * indexes.
 */
package com.yh.sdk.account.constant;

/**
 * @desc 登陆方式
 */
public class LoginType {

    public static final int PASSWORD = 21;

    public static final int CAPTCHA = 17;

    public static final int GUEST = 16;

    public static final int SHANYAN = 20;
}
