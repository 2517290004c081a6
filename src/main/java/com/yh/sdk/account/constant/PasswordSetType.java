/*
 * Password-setting routes as ints: captcha 1, safety question 2, email 3.
 */
package com.yh.sdk.account.constant;

public class PasswordSetType {

    public static final int CAPTCHA = 1;

    public static final int SAFETY_QUESTION = 2;

    public static final int EMAIL = 3;
}
