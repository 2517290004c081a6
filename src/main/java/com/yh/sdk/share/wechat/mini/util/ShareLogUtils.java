/*
 * Holds the share module's shared log printer, tagged with its artifact coordinates, plus a helper
 * for tracing calls from Unity.
 */
package com.yh.sdk.share.wechat.mini.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;

/**
 * 分享日志工具
 */
public class ShareLogUtils implements ILogUtils{
    public static final Printer Log = new LoggerPrinter(
            "com.yh.sdk:share-wechat-mini",
            "3.0.1"
    );

    /**
     * Logs at debug level; for example, method "share" is logged as "unity_invoke_share".
     */
    public static void unityInvokeDebug(String method) {
        Log.d("unity_invoke_" + method);
    }

}
