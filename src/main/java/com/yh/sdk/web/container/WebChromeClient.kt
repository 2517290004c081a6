/*
 * Open chrome client for the web container, adding nothing to MiddleWebChromeClient.
 */
package com.yh.sdk.web.container

open class WebChromeClient : MiddleWebChromeClient()
