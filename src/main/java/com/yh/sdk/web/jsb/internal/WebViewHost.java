/*
 * Ties a WebView to the JS bridge: it resolves the page's WebView, runs JS functions and container
 * close requests on the UI thread, and dispatches parsed InvokeMessages to registered bridge
 * modules. The module is looked up by name through ServiceManager, then the method by func name.
 * Each lookup or invocation failure goes back to the page through onJSBFailure with one of the
 * JSBCallback codes.
 */
package com.yh.sdk.web.jsb.internal;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;
import com.yh.sdk.core.spi.jsbridge.MethodWrapper;
import com.yh.sdk.web.container.ExportUIController;
import com.yh.sdk.web.container.FusionWebView;
import com.yh.sdk.web.util.JSRuntimeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public class WebViewHost implements BaseJSModule.JSHost {
    /**
     * Held weakly so that the bridge object registered with the page does not keep the WebView
     * alive.
     */
    private final WeakReference<WebView> mWebViewRef;

    public WebViewHost(WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
    }

    public FusionWebView getWebView() {
        WebView webView = mWebViewRef.get();
        // Returns null both when the WebView was collected and when it is a plain WebView rather
        // than a FusionWebView, so callers treat both cases the same.
        return (webView instanceof FusionWebView) ? (FusionWebView) webView : null;
    }

    @Override
    public void close() {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebView webView = getWebView();
            if (webView == null) {
                return;
            }

            ExportUIController controller = webView.getExportUIController();
            if (controller != null) {
                controller.onClose();
            }
        });
    }

    @Override
    public void callJSFunction(String function, String[] args, ValueCallback<String> callback) {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebView webView = getWebView();
            if (webView == null) {
                return;
            }

            JSRuntimeUtils.callJSFunction(webView, function, args, callback);
        });
    }

    protected void callNativeMethod(InvokeMessage invokeMessage) {
        JSBCallback callbackFn = invokeMessage.getCallbackFn();

        BaseJSModule module = ServiceManager.get(BaseJSModule.class, invokeMessage.getModule());
        if (module == null) {
            callbackFn.onJSBFailure(JSBCallback.NOT_FOUND_API, "Not found module " + invokeMessage.getModule());
            return;
        }

        // A missing module and a missing function both report NOT_FOUND_API and differ only in the
        // message text.
        MethodWrapper methodWrapper = module.findMethod(invokeMessage.getFunc());
        if (methodWrapper == null) {
            callbackFn.onJSBFailure(JSBCallback.NOT_FOUND_API, "Not found func " + invokeMessage.getFunc());
            return;
        }

        try {
            // getCallbackFn builds a fresh callback here; it answers the same JS function as
            // callbackFn, so either one can report the outcome.
            methodWrapper.invoke(invokeMessage.getJsHost(), invokeMessage.getArgs(), invokeMessage.getCallbackFn());
        } catch (JSONException e) {
            callbackFn.onJSBFailure(JSBCallback.ARGUMENTS_PARSE_ERROR, e.getMessage());
        } catch (InvocationTargetException e) {
            // The module's own exception arrives wrapped by the reflective call.
            Throwable cause = e.getCause();
            callbackFn.onJSBFailure(cause instanceof JSONException ? JSBCallback.ARGUMENTS_PARSE_ERROR : JSBCallback.UN_KNOW_ERROR, cause.getMessage());
        } catch (Throwable e) {
            // Any other throwable from the invocation maps to UN_KNOW_ERROR with its message,
            // which may be absent.
            callbackFn.onJSBFailure(JSBCallback.UN_KNOW_ERROR, e.getMessage());
        }
    }
}
