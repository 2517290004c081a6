/*
 * SDK-wide strings and ints: storage file names, registration and request status codes, guest
 * modes and phone defaults. Several ints collide. CODE_UNREGISTERED, REQUEST_SUCCESS and
 * CODE_NOT_EXIST_PASSWORD are all 0. USER_UNREGISTERED (1205) equals
 * YHAccountCode.CHANNEL_INFO_VERIFY_FAILED, and LOGIN_EXPIRED (1203) equals
 * YHAccountCode.SIGNATURE_VERIFY_FAILED. The value alone does not tell them apart.
 */
package com.yh.sdk.account.constant;

public class YHAccountConstants {

    public static final String SDK_TYPE = "cn";

    public static final String USER_INFO_FILE_NAME = "yh_sdk_user_info";

    public static final String PHONE_AREA_FILE_NAME = "phone_area.obj";

    public static final String LANG_TEXT_FILE_NAME = "lang_text.obj";

    public static final String APP_INFO_FILE_NAME = "app_info.obj";

    //未注册
    public static final int CODE_UNREGISTERED = 0;

    //已注册
    public static final int CODE_REGISTERED = 1;

    //请求成功
    public static final int REQUEST_SUCCESS = 0;

    //该账号未被注册或密码不存在
    public static final int CODE_NOT_EXIST_PASSWORD = 0;

    //用户未注册
    public static final int USER_UNREGISTERED = 1205;

    //登陆过期
    public static final int LOGIN_EXPIRED = 1203;

    //手机号已绑定
    public static final int PHONE_HAS_BOUND = 1208;

    //登陆绑定错误
    public static final int LOGIN_BIND_ERROR = 1210;

    /**
     * Prepending this to DEFAULT_PHONE_CODE gives "+86".
     */
    public static final String PHONE_PREFIX = "+";

    public static final int GUEST_MODE_1 = 1;

    public static final int GUEST_MODE_2 = 2;

    public static final int GUEST_MODE_3 = 3;

    public static final String DEFAULT_PHONE_CODE = "86"; //默认电话区号
}
