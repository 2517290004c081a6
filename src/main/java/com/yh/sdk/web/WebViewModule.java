/*
 * Registers the web view module as a singleton component service. When it is attached to the
 * application, it handles the WebView directory, logs the WebView core version and user agent, and
 * then initializes offline web packages. The create and detach hooks do nothing.
 */
package com.yh.sdk.web;

import android.webkit.WebSettings;

import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.component.IComponentModule;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.component.api.annon.SingletonInstance;
import com.yh.sdk.web.container.YHUserAgent;
import com.yh.sdk.web.offline.WebOffline;
import com.yh.sdk.web.util.WebViewLogUtils;
import com.yh.sdk.web.util.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 对外的Component对象
 */
@ServiceAnno(name = "YHWebView", value = IComponentModule.class)
@SingletonInstance
public class WebViewModule extends IComponentModule {

    @Override
    protected void onApplicationCreate() {

    }

    @Override
    protected void attachApplication() {
        // Runs before logWebViewInfo, whose user-agent query goes through the system WebView
        // settings.
        WebViewUtils.handleWebViewDir(getApplication());
        logWebViewInfo();
        WebOffline.init();
    }

    @Override
    protected void detachApplication() {

    }

    /*
     * 记录 webview 内核版本与 UA 信息
     */
    private void logWebViewInfo() {
        Map<String, Object> webviewInfo = new HashMap<>();
        // The logged user agent is the system default passed through YHUserAgent.appendUserAgent,
        // not the raw default string.
        String webviewUa = YHUserAgent.appendUserAgent(WebSettings.getDefaultUserAgent(getApplication()));
        webviewInfo.put("core_version", DeviceUtils.getWebOsVersion());
        webviewInfo.put("user_agent", webviewUa);

        WebViewLogUtils.Log.i("webview_info", webviewInfo);
    }
}
