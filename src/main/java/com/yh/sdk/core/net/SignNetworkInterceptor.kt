/*
 * Adds common headers and then an Authorization signature to requests tagged with SignData,
 * leaving untagged requests alone. The headers go on first, so HttpSignHelper.sign receives the
 * final request.
 */
package com.yh.sdk.core.net

import com.yh.sdk.common.net.wrapper.entity.SignData
import com.yh.sdk.core.core.YHSDK
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class SignNetworkInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val signData = chain.request().tag(SignData::class.java) ?: return chain.proceed(chain.request())
        // A missing or non-String sdkVersion gives null, and then no version header is set.
        val sdkVersion = signData.extra?.get("sdkVersion") as? String
        return chain.proceed(chain.request().addCommonHeader(sdkVersion).sign(signData))
    }

    /**
     * 添加公共 header
     */
    private fun Request.addCommonHeader(sdkVersion: String?): Request {
        val originHeaders = headers
        return newBuilder().let {
            YHHttpHeaders.getCommonHeaders().forEach { entry ->
                val key = entry.key
                val value = entry.value
                /* 确保只能被设置一次 */
                if (originHeaders[key] == null) {
                    // runCatching swallows exceptions from header(), such as OkHttp rejecting
                    // invalid characters, so that one header is simply skipped.
                    runCatching {
                        it.header(key, value)
                    }
                }
            }
            if (sdkVersion != null) {
                // Unlike the common headers, this replaces any existing x-yh-sdk-version value.
                it.header("x-yh-sdk-version", sdkVersion)
            }
            it.build()
        }
    }

    /**
     * 添加签名 header
     */
    private fun Request.sign(signData: SignData): Request {
        val authorization = HttpSignHelper.sign(
            YHSDK.sharedInstance().getAppKey(),
            this,
            signData
        )
        // header() replaces any Authorization value already on the request.
        return newBuilder().header("Authorization", authorization).build()
    }
}
