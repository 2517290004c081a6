/*
 * Object exposed to page JavaScript with two entry points. One forwards raw strings to the Unity
 * message handler; the other parses a bridge call and dispatches it through the inherited
 * WebViewHost logic, with itself as the host.
 */
package com.yh.sdk.web.jsb.internal;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yh.sdk.common.callback.Consumer;

public class NativeMethodInterface extends WebViewHost {
    public NativeMethodInterface(WebView webView) {
        super(webView);
    }

    @JavascriptInterface
    public void sendMessage2Unity(String message) {
        // Copies the static handler once so that a concurrent reset between the null check and the
        // call cannot throw; with no handler the message is dropped.
        Consumer<String> unityOnReceiverMessage = YHJavascriptBridge.unityOnReceiverMessage;
        if (unityOnReceiverMessage != null) {
            unityOnReceiverMessage.accept(message);
        }
    }

    @JavascriptInterface
    public void sendMessage2Native(String message) {
        InvokeMessage invokeMessage = new InvokeMessage.Builder()
                .host(this) // 这个参数等同于WebView
                .invokeParams(message) // 这个参数等同于WebView Js传过来的参数值
                .build();

        callNativeMethod(invokeMessage);
    }
}
