/*
 * Groups the name constants used to identify push channels; HONOR and OPPO use lowercase vendor
 * names.
 */
package com.yh.sdk.push;

/**
 * 渠道推送名称常量
 */
public class ChannelName {

    public static final String HUAWEI = "";

    public static final String XIAOMI = "";

    /**
     * 荣耀
     */
    public static final String HONOR = "honor";

    /**
     * OPPO
     */
    public static final String OPPO = "oppo";

    public static final String MEIZU = "";
}
