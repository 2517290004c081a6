/*
 * Login method codes from the older scheme. They share names but not values with LoginChannel:
 * GOOGLE is 1 here and 100 there. Converting between the two therefore needs an explicit mapping.
 */
package com.yh.sdk.account.constant;

/**
 * @desc 旧SDK版本的登陆方式，用于旧版本用户信息的转移
 */
public class OldLoginType {

    public static final int OFFICIAL = 0;

    public static final int GOOGLE = 1;

    public static final int FACEBOOK = 2;

    public static final int APPLE = 3;

    public static final int TWITTER = 4;

    public static final int GAME_CENTER = 5;

    public static final int QQ = 6;

    public static final int WECHAT = 7;

    public static final int SHANYAN = 8;

    public static final int GUEST = 10;

    public static final int HUAWEI = 100;
}
