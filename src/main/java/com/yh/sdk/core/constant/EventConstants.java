package com.yh.sdk.core.constant;

import com.yh.sdk.core.Resources;

/**
 * 事件上报相关常量
 *
 */
public class EventConstants {

    /**
     * android原生的异常
     */
    public static final String APP_CRASH = Resources.get(new byte[]{}, new byte[]{});

    /**
     * 用户同意了隐私协议
     */
    public static final String PRIVACY_POLICY_AGREED = Resources.get(new byte[]{}, new byte[]{});

}
