/*
 * Chains view clients through their delegate; use() splices a client in after this one and returns
 * it, while last() and next() read the neighbours.
 */
package com.yh.sdk.web.container

import android.webkit.WebViewClient

/**
 * WebViewClient 中间件客户端
 */
open class MiddleWebViewClient : WebViewClientDelegate {

    constructor() : super(null)

    private var last: MiddleWebViewClient? = null

    fun use(client: MiddleWebViewClient): MiddleWebViewClient {
        client.last = this
        val c = this.delegate
        this.setDelegate(client)
        if (c is MiddleWebViewClient) {
            client.use(c)
        } else if (c != null) {
            // A delegate that is not a middle client is passed to client through setDelegateClient
            // instead.
            client.setDelegateClient(c)
        }
        return client
    }

    // 上一个客户端
    fun last(): MiddleWebViewClient? {
        return last
    }

    // 后一个客户端
    fun next(): MiddleWebViewClient? {
        val c = this.delegate
        return if (c is MiddleWebViewClient) {
            c
        } else {
            null
        }
    }
}
