package com.yh.sdk.account.constant;

/**
 * @desc 登陆平台
 */
public class LoginChannel {

    //google平台
    public static final int GOOGLE = 100;

    //华为平台
    public static final int HUAWEI = 101;

    //苹果平台
    public static final int APPLE = 102;

    //facebook平台
    public static final int FACEBOOK = 103;

    //推特平台
    public static final int TWITTER = 104;

    //line平台
    public static final int LINE = 105;

    //游客平台
    public static final int GUEST = 106;

    //官服平台
    public static final int OFFICIAL = 107;

    //游戏中心平台
    public static final int GAME_CENTER = 108;

    //密码登陆平台
    public static final int PASSWORD = 109;
}
