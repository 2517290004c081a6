/*
 * Logs requests and responses through CoreLogUtils, with the detail chosen by log level. When
 * DEBUG is loggable, it writes the url, trace id, x-yh- headers and body for every URL except the
 * file upload, analytics and log delivery endpoints. When only INFO is loggable, it writes the
 * url, trace id and status, and only for the YHPay and YHAccount base URLs. Errors thrown while
 * logging are caught and reported under http_interceptor_log_error, so the call still proceeds.
 * Network failures are logged and then rethrown.
 */
package com.yh.sdk.core.net

import android.util.Log
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.param.PipeRequestBody
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.log.BaseLogAdapter
import com.yh.sdk.core.util.CoreLogUtils
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import java.nio.charset.Charset

class LogNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Request logging has its own try, so a failure while reading the body does not stop
        // chain.proceed.
        try {
            logRequest(chain.request())
        } catch (throwable: Throwable) {
            CoreLogUtils.Log.i("http_interceptor_log_error", throwable.toString())
        }

        // This catch only sees failures from proceed, because the inner try already absorbs errors
        // from logResponse.
        return try {
            val response = chain.proceed(chain.request())
            try {
                logResponse(response)
            } catch (throwable: Throwable) {
                CoreLogUtils.Log.i("http_interceptor_log_error", throwable.toString())
            }
            response
        } catch (throwable: Throwable) {
            val url = chain.request().url.toString()
            if (isEnableDebug(url) || isEnableInfo(url)) {
                // HttpCodeException.wrap derives a code from the throwable. Every code except
                // -1000002 is logged with the url and message before the throwable is rethrown
                // unchanged.
                val statusCode = HttpCodeException.wrap(throwable).code
                if (-1000002 != statusCode) {
                    CoreLogUtils.Log.i("sdk_network_response", mapOf(
                        "url" to chain.request().url.toString(),
                        "status_code" to statusCode,
                        "err_msg" to "$throwable"
                    ))
                }
            }
            throw throwable
        }
    }

    private fun logRequest(request: Request) {
        val url = request.url.toString()
        if (isEnableDebug(url)) {
            val body = request.body
            // A PipeRequestBody is unwrapped first. For a multipart body, only each part's headers
            // are logged, one per line, and part contents are never read. Any other body is
            // written whole into a buffer.
            val bytes = if (body is PipeRequestBody) {
                val requestBody = body.requestBody
                if (requestBody is MultipartBody) {
                    requestBody.parts.joinToString("\n") { it.headers.toString() }.toByteArray()
                } else {
                    requestBody.readBody()
                }
            } else {
                body.readBody()
            }

            CoreLogUtils.Log.d("sdk_network_request", mapOf(
                "url" to request.url.toString(),
                "traceid" to getYHTraceId(request.headers.toMultimap()),
                "header" to getYHHeaders(request.headers.toMultimap()),
                "body" to bytes.decodeToString()
            ))
        } else if (isEnableInfo(url)) {
            CoreLogUtils.Log.i("sdk_network_request", mapOf(
                "url" to request.url.toString(),
                "traceid" to getYHTraceId(request.headers.toMultimap())
            ))
        }
    }

    private fun logResponse(response: Response) {
        val url = response.request.url.toString()
        if (isEnableDebug(url)) {
            val contentType = response.header("content-type")
            CoreLogUtils.Log.d("sdk_network_response", mapOf(
                "url" to response.request.url.toString(),
                "traceid" to getYHTraceId(response.headers.toMultimap()),
                "status_code" to response.code,
                "header" to getYHHeaders(response.headers.toMultimap()),
            ).toMutableMap().also {
                // A missing content-type counts as neither "octet-stream" nor "image". An unknown
                // length of -1 also passes the under-1 MiB check.
                if (contentType?.contains("octet-stream", ignoreCase = true) != true && contentType?.contains("image", ignoreCase = true) != true) {
                    val responseBody = response.body
                    if (responseBody != null && responseBody.contentLength() < 1024L * 1024L) {
                        val bufferedSource = responseBody.source()
                        // Requesting Long.MAX_VALUE buffers the whole body. Reading from a clone
                        // leaves that buffer intact, so the caller can still consume
                        // response.body.
                        bufferedSource.request(Long.MAX_VALUE) // Buffer the entire body.
                        it["body"] =
                            bufferedSource.buffer().clone().readString(Charset.defaultCharset())
                    }
                }
            })
        } else if (isEnableInfo(url)) {
            CoreLogUtils.Log.i("sdk_network_response", mapOf(
                "url" to response.request.url.toString(),
                "traceid" to getYHTraceId(response.headers.toMultimap()),
                "status_code" to response.code
            ))
        }
    }

    /**
     * Returns true only when INFO is loggable and the url starts, ignoring case, with a non-empty
     * YHPay or YHAccount URL.
     */
    private fun isEnableInfo(url: String): Boolean {
        if (BaseLogAdapter.isLoggable(Log.INFO)) {
            return mutableListOf(
                YHSDK.sharedInstance().getUrl("YHPay"),
                YHSDK.sharedInstance().getUrl("YHAccount"),
            ).any {
                !it.isNullOrEmpty() && url.startsWith(it, ignoreCase = true)
            }
        }
        return false
    }

    /**
     * When DEBUG is loggable, this holds for every url except those starting with the upload,
     * analytics or log delivery URLs. Null or empty entries are ignored.
     */
    private fun isEnableDebug(url: String): Boolean {
        if (BaseLogAdapter.isLoggable(Log.DEBUG)) {
            val fileUpload = YHSDK.sharedInstance().getUrl("YHFileUpload")
            val analytics = YHSDK.sharedInstance().getUrls("YHAnalytics")
            val logDelivery = YHSDK.sharedInstance().getUrls("YHLogDelivery")
            // 上传、统计、日志投递的地址不输出 debug 日志
            return !mutableListOf<String?>().apply {
                add(fileUpload)
                addAll(analytics)
                addAll(logDelivery)
            }.any {
                !it.isNullOrEmpty() && url.startsWith(it, ignoreCase = true)
            }
        }
        return false
    }

    private fun getYHTraceId(headerMap: Map<String, List<String>>?): String? {
        // OkHttp's toMultimap lowercases header names, so the lowercase key matches any casing.
        // Multiple values are joined with spaces, and an absent header gives null.
        return headerMap?.get("x-yh-traceid")?.joinToString(" ")
    }

    /**
     * Returns null rather than an empty map when no x-yh- header is present.
     */
    private fun getYHHeaders(headerMap: Map<String, List<String>>?): Map<String, String?>? {
        var map: MutableMap<String, String?>? = null
        if (headerMap != null) {
            for (s in headerMap.keys) {
                if (s != null && s.startsWith("x-yh-", ignoreCase = true)) {
                    if (map == null) {
                        map = HashMap()
                    }
                    map[s] = headerMap[s]?.joinToString(" ")
                }
            }
        }
        return map
    }
}
