/*
 * Installs the native bridge into a WebView under the JavaScript name YHNativeMethod and holds the
 * static handler for Unity-bound messages.
 */
package com.yh.sdk.web.jsb.internal;

import android.webkit.WebView;

import com.yh.sdk.common.callback.Consumer;

public class YHJavascriptBridge {
    /**
     * Null means messages sent to Unity are discarded.
     */
    public static Consumer<String> unityOnReceiverMessage;

    public static void addYHJSInterface(WebView webView) {
        webView.addJavascriptInterface(new NativeMethodInterface(webView), "YHNativeMethod");
    }
}
