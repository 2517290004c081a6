/*
 * Copies the request body bytes into the request's SignData tag before proceeding, so they can be
 * signed later. Requests without that tag pass through untouched. A PipeRequestBody is unwrapped
 * before its body is read.
 */
package com.yh.sdk.core.net

import com.yh.sdk.common.net.wrapper.entity.SignData
import com.yh.sdk.common.net.wrapper.entity.UriRequestBody
import com.yh.sdk.common.net.wrapper.param.PipeRequestBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import java.io.IOException

class NativeNetworkInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val signData = chain.request().tag(SignData::class.java) ?: return chain.proceed(chain.request())
        val request = chain.request()
        var requestBody = request.body
        if (requestBody is PipeRequestBody) {
            requestBody = requestBody.requestBody
        }
        // Multipart forms contribute the field digest string and are marked multipart. A
        // UriRequestBody contributes at most 1024 bytes of its source, and any other body is
        // copied whole.
        val newSignData = if (requestBody is MultipartBody) {
            signData.copy(
                body = requestBody.readBody<UriRequestBody> { it.source.readBody() },
                multipart = true
            )
        } else {
            signData.copy(
                body = if (requestBody is UriRequestBody) {
                    requestBody.source.readBody()
                } else {
                    requestBody.readBody()
                },
                multipart = false
            )
        }
        // The rebuilt request replaces the tag, while copy keeps every other SignData field.
        return chain.proceed(request.newBuilder().tag(SignData::class.java, newSignData).build())
    }
}
