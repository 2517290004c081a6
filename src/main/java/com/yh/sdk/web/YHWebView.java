/*
 * Static facade over the web container. Most control methods post to the UI thread, look up the
 * open container through FusionWebContainer.getInstance when the runnable runs, and do nothing if
 * no container exists; the query methods skip their callback in that case. Page loading goes
 * through FusionWebActivity, preloading and its cache through WebPreResManagerImpl, and WebView
 * cache clearing through WebViewUtils.
 */
package com.yh.sdk.web;

import android.app.Activity;
import android.app.Application;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

import bolts.Task;

import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.component.Component;
import com.yh.sdk.web.bean.WebViewOptions;
import com.yh.sdk.web.preload.impl.WebPreResManagerImpl;
import com.yh.sdk.web.ui.FusionWebActivity;
import com.yh.sdk.web.ui.FusionWebContainer;
import com.yh.sdk.web.util.WebViewUtils;

/**
 * WebView内部方法类 供WebView使用
 */
public class YHWebView {

    public static void preload(String url) {
        // Runs on the caller's thread; unlike the control methods, it is not posted to the UI
        // thread.
        WebPreResManagerImpl.getInstance().preload(url);
    }

    public static void loadUrl(Activity activity, String url, WebViewOptions options, Runnable closeCallback) {
        // A null options is replaced with defaults, so callers may pass null.
        if (options == null) {
            options = new WebViewOptions();
        }
        // Load-request time in epoch milliseconds, written onto the caller's object before the
        // activity is asked to load.
        options.apiLoadUrlTime = System.currentTimeMillis();
        FusionWebActivity.loadUrl(activity, url, options, closeCallback);
        // Pending preload connections are cancelled right after the page load has been requested.
        WebPreResManagerImpl.getInstance().cancelAllConnection();
    }


    public static void setMargin(int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
        // Posted to the UI thread because Android views may only be touched there; the container
        // is looked up when the runnable runs, not when the call is made.
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.setMargin(topMargin, leftMargin, bottomMargin, rightMargin);
            }
        });
    }

    public static void setNavigationBarDisplay(String navigationBarDisplay) {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.setNavigationBarDisplay(navigationBarDisplay);
            }
        });
    }

    public static void setPageOrientation(String pageOrientation) {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.setPageOrientation(pageOrientation);
            }
        });
    }

    public static void sendMessage2Web(String namespace, String json) {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.sendMessage2Web(namespace, json);
            }
        });
    }

    public static void destroy() {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.destroy();
            }
        });
    }

    public static void closeWebView() {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                // Closing finishes the container rather than destroying its page directly.
                webActivity.finish();
            }
        });
    }

    public static void clearWebViewCache(Runnable callback) {
        UiThreadUtils.runOnUiThread(() -> {
            Application application = Component.getApplication();
            // A WebView must be created on the UI thread; this throwaway instance on an
            // application context wrapper serves only as the handle for cache clearing, so no page
            // needs to be open.
            WebViewUtils.clearWebViewCache(new WebView(new MutableContextWrapper(application)));
            // Cookie clearing moves to a bolts background thread, and the callback runs there
            // after it, not on the UI thread.
            Task.callInBackground(() -> {
                WebViewUtils.clearCookies();
                callback.run();
                return null;
            });
        });
    }

    public static void clearPreloadCache(Runnable callback) {
        // Not posted to the UI thread; the manager decides when and on which thread the callback
        // runs.
        WebPreResManagerImpl.getInstance().clearAllCache(callback);
    }

    public static void reload() {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.reload();
            }
        });
    }

    public static void stopLoading() {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.stopLoading();
            }
        });
    }

    public static void goBack() {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.goBack();
            }
        });
    }

    public static void goForward() {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                webActivity.goForward();
            }
        });
    }

    public static void canGoBack(Consumer<Boolean> callback) {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                // The callback runs on the UI thread and only when a container exists; with no
                // container it is never called.
                callback.accept(webActivity.canGoBack());
            }
        });
    }

    public static void canGoForward(Consumer<Boolean> callback) {
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebContainer.IFusionWeb webActivity = FusionWebContainer.getInstance();
            if (webActivity != null) {
                // Same rule as canGoBack: the callback runs only when a container is open.
                callback.accept(webActivity.canGoForward());
            }
        });
    }
}
