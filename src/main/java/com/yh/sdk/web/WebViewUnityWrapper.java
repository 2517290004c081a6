/*
 * Static entry points called from Unity into the web view layer. Each call logs a debug trace,
 * then forwards to YHWebView or WebOffline, records a setting, or does both. Page-layout setters
 * apply to any page already open and also stage their values in a shared static options object,
 * which the next loadUrl consumes and then resets. Results and completions travel back to Unity as
 * named messages sent through UnityWrapper.
 */
package com.yh.sdk.web;

import com.yh.sdk.core.UnityWrapper;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.web.bean.WebViewOptions;
import com.yh.sdk.web.jsb.internal.YHJavascriptBridge;
import com.yh.sdk.web.offline.WebOffline;
import com.yh.sdk.web.util.WebViewAnalyticsUtils;
import com.yh.sdk.web.util.WebViewLogUtils;
import com.yh.sdk.web.wrapper.UnityWebViewClient;

/**
 * Unity层WebView包装类
 */
public class WebViewUnityWrapper {

    /**
     * Staged settings for the next loadUrl; the setters mutate it, and loadUrl replaces it with a
     * fresh instance after use.
     */
    private static WebViewOptions options = new WebViewOptions();

    /**
     * Null until setCloseWebViewCallback runs; unlike options, loadUrl does not reset it, so once
     * it is set it is passed to every later page.
     */
    private static Runnable closeCallback;

    /**
     * Written into options.source by loadUrl, so each page opened from Unity carries this tag.
     */
    public static final String SOURCE_UNITY = "SOURCE_UNITY";

    /**
     * 设置过滤请求头
     *
     * @param userAgent
     */
    public static void setFilterHeader(String userAgent) {
        WebViewLogUtils.unityInvokeDebug("setFilterHeader");
        UnityWebViewClient.setFilterHeader(userAgent);
    }

    /**
     * 设置webview间消息回调
     */
    public static void setWebMessageCallback() {
        WebViewLogUtils.unityInvokeDebug("setWebMessageCallback");
        // Replaces any previous hook on the bridge; each message from a page is forwarded to Unity
        // as is, as OnReceiveWebMessage.
        YHJavascriptBridge.unityOnReceiverMessage = (message) -> {
            UnityWrapper.sendMessage("OnReceiveWebMessage", message);
        };
    }

    /**
     * 发送web消息
     *
     * @param namespace namespace
     * @param json      JSON字符串
     */
    public static void sendMessage2Web(String namespace, String json) {
        WebViewLogUtils.unityInvokeDebug("sendMessage2Web");
        YHWebView.sendMessage2Web(namespace, json);
    }

    /**
     * 设置margin，数值取整后保存到 options 并应用到当前页面
     */
    public static void setMargin(float topMargin, float leftMargin, float bottomMargin, float rightMargin) {
        WebViewLogUtils.unityInvokeDebug("setMargin");
        // The casts truncate toward zero, so 12.9 becomes 12 and -0.7 becomes 0; the truncated
        // values are both staged for the next loadUrl and applied now.
        options.topMargin = (int) topMargin;
        options.leftMargin = (int) leftMargin;
        options.bottomMargin = (int) bottomMargin;
        options.rightMargin = (int) rightMargin;
        // Nothing changes on screen if no container is open, but the staged values still apply to
        // the next loadUrl.
        YHWebView.setMargin(options.topMargin, options.leftMargin, options.bottomMargin, options.rightMargin);
    }

    /**
     * 设置顶部导航栏
     *
     * @param navigationBarDisplay 导航栏显示方式
     */
    public static void setNavigationBarDisplay(String navigationBarDisplay) {
        WebViewLogUtils.unityInvokeDebug("setNavigationBarDisplay");
        // Staged for the next loadUrl as well as applied to any page already open.
        options.navigationBarDisplay = navigationBarDisplay;
        YHWebView.setNavigationBarDisplay(navigationBarDisplay);
    }

    /**
     * 设置页面方向
     *
     * @param orientation 页面方向
     */
    public static void setPageOrientation(String orientation) {
        WebViewLogUtils.unityInvokeDebug("setPageOrientation");
        // Staged for the next loadUrl as well as applied to any page already open.
        options.pageOrientation = orientation;
        YHWebView.setPageOrientation(orientation);
    }

    /**
     * 监听是否可以GoBack, 结果通过 OnCanGoBack 回调返回
     */
    public static void canGoBack() {
        WebViewLogUtils.unityInvokeDebug("canGoBack");
        // Unity gets OnCanGoBack with "true" or "false" only if a container is open; otherwise no
        // message arrives.
        YHWebView.canGoBack((result) -> {
            UnityWrapper.sendMessage("OnCanGoBack", result.toString());
        });
    }

    /**
     * 监听是否可以forward, 结果通过 OnCanGoForward 回调返回
     */
    public static void canGoForward() {
        WebViewLogUtils.unityInvokeDebug("canGoForward");
        // As with canGoBack, no OnCanGoForward message is sent when no container is open.
        YHWebView.canGoForward((result) -> {
            UnityWrapper.sendMessage("OnCanGoForward", result.toString());
        });
    }

    /**
     * 设置WebView关闭回调
     */
    public static void setCloseWebViewCallback() {
        WebViewLogUtils.unityInvokeDebug("setCloseWebViewCallback");
        // Only builds the runnable; it takes effect on the next loadUrl, which passes it to the
        // page it opens.
        closeCallback = () -> UnityWrapper.sendMessage("OnCloseWebView", "");
    }

    /**
     * 页面前进
     */
    public static void goForward() {
        WebViewLogUtils.unityInvokeDebug("goForward");
        YHWebView.goForward();
    }

    /**
     * 页面后退
     */
    public static void goBack() {
        WebViewLogUtils.unityInvokeDebug("goBack");
        YHWebView.goBack();
    }

    /**
     * 停止加载页面
     */
    public static void stopLoading() {
        WebViewLogUtils.unityInvokeDebug("stopLoading");
        YHWebView.stopLoading();
    }

    /**
     * 重新加载页面
     */
    public static void reload() {
        WebViewLogUtils.unityInvokeDebug("reload");
        YHWebView.reload();
    }

    /**
     * 销毁WebView，慎用
     */
    public static void destroy() {
        WebViewLogUtils.unityInvokeDebug("destroy");
        // Destroys the current container's page, unlike closeWebView, which finishes the
        // container.
        YHWebView.destroy();
    }

    /**
     * 关闭当前webview
     */
    public static void closeWebView() {
        WebViewLogUtils.unityInvokeDebug("closeWebView");
        YHWebView.closeWebView();
    }

    /**
     * 清理webview缓存
     * 通过 OnClearWebViewCache 回调通知完成
     */
    public static void clearWebViewCache() {
        WebViewLogUtils.unityInvokeDebug("clearWebViewCache");
        // OnClearWebViewCache is sent from the background task only after the WebView cache and
        // the cookies have both been cleared.
        YHWebView.clearWebViewCache(() -> {
            UnityWrapper.sendMessage("OnClearWebViewCache", "");
        });
    }

    /**
     * 预加载 URL 所指向的新页面
     *
     * @param url 新页面的 URL
     */
    public static void preload(String url) {
        WebViewLogUtils.unityInvokeDebug("preload");
        YHWebView.preload(url);
    }

    /**
     * 只清理预下载资源缓存
     * 通过 OnClearPreloadCache 回调通知完成
     */
    public static void clearPreloadCache() {
        WebViewLogUtils.unityInvokeDebug("clearPreloadCache");
        // The completion message depends on WebPreResManagerImpl invoking the callback.
        YHWebView.clearPreloadCache(() -> {
            UnityWrapper.sendMessage("OnClearPreloadCache", "");
        });
    }

    /**
     * 预下载 Web 离线包
     *
     * @param url 离线包地址
     */
    public static void prefetchWebOffline(String url) {
        WebViewLogUtils.unityInvokeDebug("prefetchWebOffline");
        WebOffline.prefetchWebOffline(url);
    }

    /**
     * 设置预下载的资源下载带宽
     * @param kbSpeed：同步资源下载带宽 (kb/s)
     */
    public static void setWebOfflineDownloadKBPS(long kbSpeed) {
        WebViewLogUtils.unityInvokeDebug("setWebOfflineDownloadKBPS");
        WebOffline.setWebOfflineDownloadKBPS(kbSpeed);
    }

    /**
     * 清理预下载 Web 离线包资源
     * 通过 OnClearWebOfflineCache 回调通知完成
     *
     * @param resKey 资源 key
     */
    public static void clearWebOfflineCache(String resKey) {
        WebViewLogUtils.unityInvokeDebug("clearWebOfflineCache");
        // The completion message is sent only when WebOffline runs the callback for this resource
        // key.
        WebOffline.clearWebOfflineCache(resKey, () -> {
            UnityWrapper.sendMessage("OnClearWebOfflineCache", "");
        });
    }

    /**
     * 打开指定URL的WebView
     * 使用之前设置的 options 打开，打开后重置 options
     */
    public static void loadUrl(String url) {
        WebViewLogUtils.unityInvokeDebug("loadUrl");
        // Set just before use, so every page opened from Unity carries SOURCE_UNITY whatever the
        // earlier setters did.
        options.source = SOURCE_UNITY;
        YHWebView.loadUrl(YHSDK.sharedInstance().getActivity(), url, options, closeCallback);
        // Reset after the call so margins, orientation and navigation settings do not carry into
        // the next page; the apiLoadUrlTime that YHWebView.loadUrl stamps on the old instance goes
        // with it.
        options = new WebViewOptions();
        // Tracked with the raw URL after the open request has been issued.
        WebViewAnalyticsUtils.trackWebViewOpen(url);
    }

}
