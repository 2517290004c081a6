/*
 * Logs each OkHttp request and its response around chain.proceed, choosing per URL either a
 * detailed DEBUG record or a short INFO record. shouldLogFull and shouldLogBasic pick the level
 * from the logger's loggable level and from URL prefixes read from YHSDK.sharedInstance().
 * logRequest and logResponse then build a map of fields and pass it to CoreLogUtils.Log. Errors
 * raised while logging are caught and logged on their own. Only a failure from proceed reaches the
 * caller, and it is rethrown unchanged after being logged.
 */
package com.yh.sdk.core.interceptor

import android.util.Log
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.param.PipeRequestBody
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.log.BaseLogAdapter
import com.yh.sdk.core.util.CoreLogUtils
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Request logging runs before proceed. Any throwable it raises becomes a one-line INFO
        // entry, so the call still goes ahead.
        try {
            logRequest(chain.request())
        } catch (it: Throwable) {
            CoreLogUtils.Log.i(Resources.get(byteArrayOf(), byteArrayOf()), it.toString())
        }
        val response: Response
        try {
            // A failure from the rest of the chain is logged only if the URL qualifies for either
            // log level, and it is always rethrown as-is.
            response = chain.proceed(chain.request())
        } catch (it: Throwable) {
            val url = chain.request().url.toString()
            if (shouldLogFull(url) || shouldLogBasic(url)) {
                // HttpCodeException.wrap turns the throwable into a code. A failure whose code is
                // -1000002 is rethrown without a log entry.
                val code = HttpCodeException.wrap(it).code
                if (-1000002 != code) {
                    CoreLogUtils.Log.i(Resources.get(byteArrayOf(), byteArrayOf()), mutableMapOf<String, Any?>().also { params ->
                        params[Resources.get(byteArrayOf(), byteArrayOf())] = chain.request().url.toString()
                        params[Resources.get(byteArrayOf(), byteArrayOf())] = code
                        params[Resources.get(byteArrayOf(), byteArrayOf())] = it.toString()
                    })
                }
            }
            throw it
        }
        try {
            // Response logging may buffer the body. Errors here are swallowed so the caller still
            // gets the response.
            logResponse(response)
        } catch (it: Throwable) {
            CoreLogUtils.Log.i(Resources.get(byteArrayOf(), byteArrayOf()), it.toString())
        }
        return response
    }

    /**
     * Returns true only when DEBUG is loggable and the URL starts with none of the configured
     * prefixes, compared case-insensitively. The list holds one single URL plus two URL lists from
     * YHSDK. Null or empty entries are skipped. A URL matching any prefix is therefore excluded
     * from full logging.
     */
    private fun shouldLogFull(url: String): Boolean {
        if (!BaseLogAdapter.isLoggable(Log.DEBUG)) {
            return false
        }
        val filterUrlList = mutableListOf<String?>().apply {
            add(YHSDK.sharedInstance().getUrl(Resources.get(byteArrayOf(), byteArrayOf())))
            addAll(
                YHSDK.sharedInstance().getUrls(Resources.get(byteArrayOf(), byteArrayOf()))
            )
            addAll(
                YHSDK.sharedInstance().getUrls(Resources.get(byteArrayOf(), byteArrayOf()))
            )
        }
        var isFiltrate = false
        filterUrlList.forEach {
            if (
                !it.isNullOrEmpty() &&
                url.startsWith(it, true)
            ) {
                isFiltrate = true
                // return@forEach only ends this element's lambda, so the loop keeps scanning. Once
                // the flag is true it stays true.
                return@forEach
            }
        }
        return !isFiltrate
    }

    /**
     * Uses the opposite test: returns true only when INFO is loggable and the URL starts with one
     * of two configured single URLs, compared case-insensitively.
     */
    private fun shouldLogBasic(url: String): Boolean {
        if (!BaseLogAdapter.isLoggable(Log.INFO)) {
            return false
        }
        val filterUrlList = mutableListOf<String?>().apply {
            add(YHSDK.sharedInstance().getUrl(Resources.get(byteArrayOf(), byteArrayOf())))
            add(YHSDK.sharedInstance().getUrl(Resources.get(byteArrayOf(), byteArrayOf())))
        }
        var isFiltrate = false
        filterUrlList.forEach {
            if (it.isNullOrEmpty()) {
                return@forEach
            }
            if (url.startsWith(it, true)) {
                isFiltrate = true
                return@forEach
            }
        }
        return isFiltrate
    }

    /**
     * Returns all values of one header, whose name comes from Resources.get, joined by single
     * spaces; for example, values ["a", "b"] give "a b". Returns null when the map is null or the
     * header is absent.
     */
    private fun headerValue(map: Map<String, List<String>>?): String? {
        val values = map?.get(Resources.get(byteArrayOf(), byteArrayOf()))
        return values?.joinToString(" ")
    }

    /**
     * Collects every header whose name starts with a prefix from Resources.get, compared
     * case-insensitively, with each header's values space-joined. The map is created only on the
     * first match, so the result is null both for a null input and when no header matches.
     */
    private fun extractPrefixedHeaders(
        map: Map<String, List<String>>?,
    ): MutableMap<String, String?>? {
        if (map == null) {
            return null
        }
        var headers: MutableMap<String, String?>? = null
        for (key in map.keys) {
            if (key.startsWith(Resources.get(byteArrayOf(), byteArrayOf()), true)) {
                if (null == headers) {
                    headers = HashMap()
                }
                headers!![key] = map[key]?.joinToString(" ")
            }
        }
        return headers
    }

    private fun logResponse(response: Response) {
        val url: String = response.request.url.toString()
        // Full logging is tried first and returns early, so a URL that passes both checks gets
        // only the DEBUG record.
        if (shouldLogFull(url = url)) {
            CoreLogUtils.Log.d(Resources.get(byteArrayOf(), byteArrayOf()), mutableMapOf<String, Any?>().also { params ->
                params[Resources.get(byteArrayOf(), byteArrayOf())] = response.request.url.toString()
                params[Resources.get(byteArrayOf(), byteArrayOf())] = headerValue(response.headers.toMultimap())
                params[Resources.get(byteArrayOf(), byteArrayOf())] = response.code
                params[Resources.get(byteArrayOf(), byteArrayOf())] = extractPrefixedHeaders(response.headers.toMultimap())
                val header = response.header(Resources.get(byteArrayOf(), byteArrayOf()))
                // The body is captured only when the looked-up header contains neither of two
                // substrings from Resources.get. A missing header (null) passes both checks.
                if (header?.contains(Resources.get(byteArrayOf(), byteArrayOf()), true) != true &&
                    header?.contains(Resources.get(byteArrayOf(), byteArrayOf()), true) != true
                ) {
                    val responseBody = response.body
                    // 1024 * 1024
                    if (null != responseBody && responseBody.contentLength() < 1_048_576) {
                        val source = responseBody.source()
                        // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer.
                        // Reading from a clone leaves that buffer intact, so the caller can still
                        // consume the body afterwards.
                        source.request(Long.MAX_VALUE)
                        val buffer = source.buffer().clone()
                        // The text is decoded with the platform default charset, whatever charset
                        // the response declares.
                        params[Resources.get(byteArrayOf(), byteArrayOf())] = buffer.readString(Charset.defaultCharset())
                    }
                }
            })
            return
        }
        // The INFO record holds only the URL, one header and the status code, with no prefixed
        // headers and no body.
        if (shouldLogBasic(url = url)) {
            CoreLogUtils.Log.i(Resources.get(byteArrayOf(), byteArrayOf()), mutableMapOf<String, Any?>().also { params ->
                params[Resources.get(byteArrayOf(), byteArrayOf())] = response.request.url.toString()
                params[Resources.get(byteArrayOf(), byteArrayOf())] = headerValue(response.headers.toMultimap())
                params[Resources.get(byteArrayOf(), byteArrayOf())] = response.code
            })
            return
        }
    }

    /**
     * Follows the same pattern as logResponse: a DEBUG record with the body when shouldLogFull is
     * true, otherwise a short INFO record when shouldLogBasic is true, otherwise nothing.
     */
    private fun logRequest(request: Request) {
        val requestUrl = request.url.toString()
        if (shouldLogFull(url = requestUrl)) {
            val requestBody = request.body
            CoreLogUtils.Log.d(Resources.get(byteArrayOf(), byteArrayOf()), mutableMapOf<String, Any?>().also { map ->
                map[Resources.get(byteArrayOf(), byteArrayOf())] = request.url.toString()
                map[Resources.get(byteArrayOf(), byteArrayOf())] = headerValue(request.headers.toMultimap())
                map[Resources.get(byteArrayOf(), byteArrayOf())] = extractPrefixedHeaders(request.headers.toMultimap())
                // A PipeRequestBody is unwrapped so the bytes come from its inner requestBody.
                val bytes: ByteArray = if (requestBody is PipeRequestBody) {
                    when (val tmpBody = requestBody.requestBody) {
                        is MultipartBody -> {
                            bodyToBytes(tmpBody)
                        }
                        else -> {
                            bodyToBytes(tmpBody)
                        }
                    }
                } else {
                    // A null body gives an empty array, so the logged body is then an empty
                    // string.
                    bodyToBytes(requestBody)
                }
                // decodeToString decodes as UTF-8 and replaces malformed bytes instead of
                // throwing.
                map[Resources.get(byteArrayOf(), byteArrayOf())] = bytes.decodeToString()
            })
            return
        }
        if (shouldLogBasic(url = requestUrl)) {
            CoreLogUtils.Log.i(Resources.get(byteArrayOf(), byteArrayOf()), mutableMapOf<String, Any?>().also { map ->
                map[Resources.get(byteArrayOf(), byteArrayOf())] = request.url.toString()
                map[Resources.get(byteArrayOf(), byteArrayOf())] = headerValue(request.headers.toMultimap())
            })
            return
        }
    }
}
