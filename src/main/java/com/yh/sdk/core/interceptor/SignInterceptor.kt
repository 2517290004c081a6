/*
 * Reduces the body of each SignData-tagged request to a byte array and stores it, with a multipart
 * flag, in a copied SignData tag before passing the request on. Pipe bodies are unwrapped first.
 * Multipart parts are grouped by a header attribute, with file parts replaced by SHA-1 Base64
 * digests and other parts by their text. Groups and values are then sorted and joined, so part
 * order does not change the result. Uri bodies are read from their source, and all other bodies
 * are serialized directly.
 */
package com.yh.sdk.core.interceptor

import com.yh.sdk.common.net.wrapper.entity.SignData
import com.yh.sdk.common.net.wrapper.entity.UriRequestBody
import com.yh.sdk.common.net.wrapper.param.PipeRequestBody
import com.yh.sdk.common.util.CipherUtils
import com.yh.sdk.core.Resources
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import okio.Buffer

/**
 * 签名拦截器 — 从请求体提取参数/文件哈希，供签名使用
 */
internal class SignInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val signData = chain.request().tag(SignData::class.java)
            ?: return chain.proceed(chain.request())

        val request = chain.request()
        var body = request.body

        // The body is unwrapped once, so the inner body's type decides the branch below.
        if (body is PipeRequestBody) {
            body = body.requestBody
        }

        var requestData: ByteArray
        val isMultipart: Boolean

        if (body is MultipartBody) {
            isMultipart = true
            val formParts = hashMapOf<String, MutableList<String>>()
            for (part in body.parts) {
                // A missing header parses to a single entry with an empty key and a null value.
                val headerValue = part.headers?.get(Resources.get(byteArrayOf(), byteArrayOf())) ?: ""
                val attributes = headerValue.split(Regex(Resources.get(byteArrayOf(), byteArrayOf()))).associate { kv ->
                    val parts = kv.split(Regex(Resources.get(byteArrayOf(), byteArrayOf())))
                    // A pair with no separator maps to a null value, and for duplicate keys the
                    // last occurrence wins.
                    parts.getOrNull(0) to parts.getOrNull(1)?.replace(Resources.get(byteArrayOf(), byteArrayOf()), "")
                }
                // Parts with the same grouping value share one list, so repeated fields
                // accumulate.
                val groupKey: String = attributes[Resources.get(byteArrayOf(), byteArrayOf())] ?: ""

                val fileBody = part.body
                if (attributes.containsKey(Resources.get(byteArrayOf(), byteArrayOf()))) {
                    val digestList = formParts.getOrPut(groupKey) { mutableListOf() }
                    if (fileBody is UriRequestBody) {
                        digestList += CipherUtils.getSha1Base64String(sourceToBytes(fileBody.source))
                    } else {
                        val buffer = Buffer()
                        fileBody.writeTo(buffer)
                        // Only the first 1024 bytes of a non-Uri file body are hashed; a 300-byte
                        // body is hashed whole.
                        digestList += CipherUtils.getSha1Base64String(buffer.readByteArray(minOf(buffer.size, 1024)))
                    }
                } else {
                    // Non-file parts contribute their full content, decoded as UTF-8.
                    formParts.getOrPut(groupKey) { mutableListOf() } += bodyToBytes(fileBody).decodeToString()
                }
            }
            // Both the keys and each group's values are sorted before joining, so parts sent as b
            // then a give the same string as a then b.
            val concatenated = formParts.keys.sorted().joinToString(separator = Resources.get(byteArrayOf(), byteArrayOf())) { key -> formParts[key]?.sorted()?.joinToString(separator = Resources.get(byteArrayOf(), byteArrayOf())) { it } ?: "" }
            requestData = concatenated.encodeToByteArray()
        } else if (body is UriRequestBody) {
            requestData = sourceToBytes(body.source)
            isMultipart = false
        } else {
            requestData = bodyToBytes(body)
            isMultipart = false
        }

        // 将请求内容存入 SignData，供 CommonHeaderInterceptor 生成签名使用
        val sd = signData.copy(body = requestData, multipart = isMultipart)
        val newRequest = request.newBuilder().tag(SignData::class.java, sd).build()
        return chain.proceed(newRequest)
    }
}
