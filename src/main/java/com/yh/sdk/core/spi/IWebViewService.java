/*
 * Contract for a component that loads a given URL in a web view.
 */
package com.yh.sdk.core.spi;

public interface IWebViewService {
    void loadUrl(String url);
}
