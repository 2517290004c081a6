package com.yh.sdk.web.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;

/**
 * WebView 模块日志工具
 */
public class WebViewLogUtils implements ILogUtils {

    public static final Printer Log = new LoggerPrinter("com.yh.sdk:web", "3.0.0");

    /**
     * The method name is prefixed, for example "loadUrl" is logged as unity_invoke_loadUrl.
     */
    public static void unityInvokeDebug(String method) {
        Log.d("unity_invoke_" + method);
    }
}
