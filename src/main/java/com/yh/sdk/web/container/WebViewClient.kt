/*
 * Open view client for the web container, adding nothing to MiddleWebViewClient.
 */
package com.yh.sdk.web.container

open class WebViewClient : MiddleWebViewClient()
