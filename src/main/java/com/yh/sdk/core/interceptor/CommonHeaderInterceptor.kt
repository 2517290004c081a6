/*
 * Adds shared headers and a signature header to requests tagged with SignData, and passes untagged
 * requests through unchanged. intercept reads an optional string from SignData.extra.
 * addCommonHeaders copies in each missing common header plus that extra value, and addSignHeader
 * then signs the request built so far. The SignData it signs with already carries the body bytes
 * stored by SignInterceptor.
 */
package com.yh.sdk.core.interceptor

import com.yh.sdk.common.net.wrapper.entity.SignData
import com.yh.sdk.core.Resources
import com.yh.sdk.core.net.YHHttpHeaders
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 通用请求头 + 签名头注入拦截器
 */
internal class CommonHeaderInterceptor : Interceptor {

    private fun addCommonHeaders(request: Request, extraValue: String?): Request {
        val originalHeaders = request.headers
        val builder = request.newBuilder()

        // 注入公共请求头
        for ((name, value) in YHHttpHeaders.getCommonHeaders()) {
            // Headers the caller already set take priority, so a common header is added only when
            // its name is absent.
            if (originalHeaders[name] == null) {
                // builder.header throws on invalid names or values, and such a header is skipped
                // rather than failing the request.
                runCatching { builder.header(name, value) }
            }
        }

        // 注入 SignData.extra 中携带的请求头
        if (extraValue != null) {
            builder.header(Resources.get(byteArrayOf(), byteArrayOf()), extraValue)
        }

        return builder.build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Requests without a SignData tag are forwarded untouched.
        val signData = chain.request().tag(SignData::class.java)
            ?: return chain.proceed(chain.request())

        // The value is used only if it is present and a String; any other type gives null, and no
        // extra header is added.
        val extraValue = signData.extra?.get(Resources.get(byteArrayOf(), byteArrayOf())) as? String
        val request = chain.request()

        // 1. 注入公共请求头
        val withCommonHeaders = addCommonHeaders(request, extraValue)

        // 2. 注入签名请求头
        val finalRequest = addSignHeader(withCommonHeaders, signData)
        return chain.proceed(finalRequest)
    }

    private fun addSignHeader(request: Request, signData: SignData): Request {
        // The signature is built from the request after the common headers were injected.
        val signature = RequestSigner.buildSignature(request, signData)
        return request.newBuilder()
            .header(Resources.get(byteArrayOf(), byteArrayOf()), signature)
            .build()
    }
}
