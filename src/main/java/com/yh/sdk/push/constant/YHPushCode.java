/*
 * Negative push error codes passed to callback failures. PushManagerImpl reports registration,
 * alias, tag and unbound-alias errors with them.
 */
package com.yh.sdk.push.constant;

public class YHPushCode {
    public static final int REGID_INVALID = -3001;
    /**
     * 别名非法
     */
    public static final int ALIAS_INVALID = -3002;
    public static final int TAG_INVALID = -3003;
    public static final int ALIAS_UNBIND = -3004;
    public static final int CHANNEL_CONFIG_ERROR = -3005;

    public static final int REGISTER_FAILURE = -3006;

    public static final int DEVICE_IN_BLACK_LIST = -3007;

    public static final int DEVICE_UNSUPPORTED = -3008;

    public static final int API_PARAM_ERROR = -3009;

    /**
     * Api 推送接口报错
     */
    public static final int HOST_API_ERROR = -3010;
}
