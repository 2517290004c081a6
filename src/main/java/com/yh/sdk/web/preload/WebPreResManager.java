package com.yh.sdk.web.preload;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 页面预加载: a hidden page is loaded ahead, and the resources it names with the yhhttp(s) scheme are
 * downloaded into the cache, to be served from there when a page asks for them.
 */
public interface WebPreResManager {

    void preload(String url);

    void cancelAllConnection();

    void clearExpiredCache();

    void clearAllCache(Runnable callback);

    /** Starts caching a yhhttp(s) resource of the preloaded page; null for any other URL. */
    WebResourceResponse preloadResource(String url);

    /** The cached copy of a yhhttp(s) resource, or a hand-off to the page's loader; null for any other URL. */
    WebResourceResponse replaceResource(WebView webView, String url);
}
