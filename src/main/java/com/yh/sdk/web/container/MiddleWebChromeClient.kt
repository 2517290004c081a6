/*
 * Chains chrome clients through their delegate: use() inserts a client right after this one, and
 * last() and next() walk the chain backward and forward.
 */
package com.yh.sdk.web.container

import android.webkit.WebChromeClient

/**
 * WebChromeClient 中间件客户端
 *
 */
open class MiddleWebChromeClient : WebChromeClientDelegate {

    constructor() : super(null)

    private var last: MiddleWebChromeClient? = null

    fun use(client: MiddleWebChromeClient): MiddleWebChromeClient {
        client.last = this
        val c = this.delegate
        this.setDelegate(client)
        // The old successor is relinked behind client, so with this→D, use(B) gives this→B→D.
        if (c is MiddleWebChromeClient) {
            client.use(c)
        } else if (c != null) {
            client.setDelegateClient(c)
        }
        return client
    }

    // 上一个客户端
    fun last(): MiddleWebChromeClient? {
        return last
    }

    // 后一个客户端
    fun next(): MiddleWebChromeClient? {
        val c = this.delegate
        return if (c is MiddleWebChromeClient) {
            c
        } else {
            null
        }
    }
}
