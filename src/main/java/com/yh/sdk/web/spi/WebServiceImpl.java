package com.yh.sdk.web.spi;

import com.yh.sdk.component.Component;
import com.yh.sdk.core.spi.IWebViewService;
import com.yh.sdk.web.YHWebView;

/**
 * The web view service that other modules (the account screens) open pages through: the page opens over the
 * top activity with the default options.
 */
public class WebServiceImpl implements IWebViewService {

    @Override
    public void loadUrl(String url) {
        YHWebView.loadUrl(Component.ActivityManager.getTopActivity(), url, null, null);
    }
}
