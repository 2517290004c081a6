package com.yh.sdk.web.util;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Runs script in a page. Arguments are handed to a function as JavaScript strings.
 */
public class JSRuntimeUtils {

    /** Calls {@code function(args…)}, the dotted name resolved from window; the result goes to the callback. */
    public static void callJSFunction(WebView webView, String function, String[] args, ValueCallback<String> callback) {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) js.append(',');
            js.append(args[i] == null ? "null" : JSONObject.quote(args[i]));
        }
        webView.evaluateJavascript(js.append(')').toString(), callback);
    }

    public static void callJSFunction(WebView webView, String function, String arg) {
        callJSFunction(webView, function, new String[]{arg}, null);
    }

    /** Calls {@code function()} if the page has it; an error in the page is caught there. */
    public static void callJSFunctionTryCatch(WebView webView, String function) {
        evalJSExpression(webView, "try{" + function + "();}catch(e){}");
    }

    public static void evalJSExpression(WebView webView, String js) {
        webView.evaluateJavascript(js, null);
    }
}
