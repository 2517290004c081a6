/*
 * Mirrors WebChromeClientDelegate for page-loading callbacks: every override forwards to the
 * delegate if set, else to WebViewClient's default, and setDelegateClient replaces the plain
 * client at the chain's end. Both overloads of shouldOverrideUrlLoading, shouldInterceptRequest
 * and onReceivedError are forwarded separately, so a delegate gets whichever form the WebView
 * calls.
 */
package com.yh.sdk.web.container;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that hands each callback on to its delegate, or answers as WebViewClient does when it has none.
 * Clients chain through it (see MiddleWebViewClient).
 */
public class WebViewClientDelegate extends WebViewClient {

    /**
     * Null means every callback gets the WebViewClient default.
     */
    private WebViewClient delegate;

    public WebViewClientDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    public WebViewClient getDelegate() {
        return delegate;
    }

    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    /** Puts the client at the end of this chain, after the last delegate that is itself a delegating client. */
    public void setDelegateClient(WebViewClient client) {
        // Example: with chain A → B → C, where only C is a plain WebViewClient,
        // setDelegateClient(D) on A sets B's delegate to D, dropping C; on a lone A with no
        // delegate, D becomes A's own.
        WebViewClientDelegate last = this;
        while (last.delegate instanceof WebViewClientDelegate) {
            last = (WebViewClientDelegate) last.delegate;
        }
        last.delegate = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // true stops the WebView from loading the URL itself; without a delegate the default
        // answers false.
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Callbacks that return nothing still go only to the delegate when one is set, not to
        // super as well.
        if (delegate != null) delegate.onPageStarted(view, url, favicon);
        else super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) delegate.onPageFinished(view, url);
        else super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null response, the default, lets the WebView fetch the resource over the network as
        // usual.
        return delegate != null ? delegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate != null ? delegate.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) delegate.onReceivedError(view, errorCode, description, failingUrl);
        else super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (delegate != null) delegate.onReceivedError(view, request, error);
        else super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate != null) delegate.onReceivedHttpError(view, request, errorResponse);
        else super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Without a delegate the default handling cancels the load, since the handler is never
        // told to proceed.
        if (delegate != null) delegate.onReceivedSslError(view, handler, error);
        else super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Without a delegate the default answers false, telling the WebView the crash was not
        // handled.
        return delegate != null ? delegate.onRenderProcessGone(view, detail) : super.onRenderProcessGone(view, detail);
    }
}
