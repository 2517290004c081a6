/*
 * Login state as plain int codes: logged in, logged out, expired.
 */
package com.yh.sdk.account.constant;

//登陆状态
public class LoginState {

    public static final int LOGIN = 100;

    public static final int LOGOUT = 101;

    public static final int EXPIRED = 102;
}
