/*
 * Each override forwards to the delegate when one is set and falls back to WebChromeClient's own
 * behavior otherwise, so a chain of these objects ends in one plain client that does the real
 * work. setDelegateClient walks the chain to swap that last client.
 */
package com.yh.sdk.web.container;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient that hands each callback on to its delegate, or answers as WebChromeClient does when it has
 * none. Clients chain through it (see MiddleWebChromeClient).
 */
public class WebChromeClientDelegate extends WebChromeClient {

    /**
     * May be null, in which case every callback gets the platform default.
     */
    private WebChromeClient delegate;

    public WebChromeClientDelegate(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    public WebChromeClient getDelegate() {
        return delegate;
    }

    public void setDelegate(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    /** Puts the client at the end of this chain, after the last delegate that is itself a delegating client. */
    public void setDelegateClient(WebChromeClient client) {
        // The walk stops at the first delegate that isn't a WebChromeClientDelegate and overwrites
        // it: with A → B → C, where only C is plain, setDelegateClient(D) on A makes B point to D
        // and drops C. If A has no delegate, D becomes A's.
        WebChromeClientDelegate last = this;
        while (last.delegate instanceof WebChromeClientDelegate) {
            last = (WebChromeClientDelegate) last.delegate;
        }
        last.delegate = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) delegate.onProgressChanged(view, newProgress);
        else super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) delegate.onReceivedTitle(view, title);
        else super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The boolean goes back to the WebView; without a delegate the default returns false.
        return delegate != null ? delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Without a delegate the default poster is null.
        return delegate != null ? delegate.getDefaultVideoPoster() : super.getDefaultVideoPoster();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (delegate != null) delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        else super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) delegate.onGeolocationPermissionsHidePrompt();
        else super.onGeolocationPermissionsHidePrompt();
    }
}
