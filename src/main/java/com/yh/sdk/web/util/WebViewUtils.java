package com.yh.sdk.web.util;

import android.app.Application;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * WebView set-up and clean-up.
 */
public class WebViewUtils {

    /**
     * Since Android P a WebView data directory can't be shared between processes: any process but the
     * app's main one gets its own, suffixed with the process name.
     */
    public static void handleWebViewDir(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null && !processName.equals(application.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public static void clearWebViewCache(WebView webView) {
        webView.clearCache(true);
    }

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
