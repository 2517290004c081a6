/*
 * Uploads cached analytics events to the YHAnalytics service as gzipped JSON. upload builds a body
 * from a prefix of the page small enough to stay under one megabyte, posts it, and returns that
 * prefix only on success, so the base class deletes just what was sent. Base URLs come from the
 * SDK's YHAnalytics list, and one specific error code switches to the next URL for a single retry.
 */
package com.yh.sdk.analytics.channel

import android.content.Context
import com.yh.sdk.analytics.entity.Event
import com.yh.sdk.analytics.entity.IOldEvent
import com.yh.sdk.analytics.util.AnalyticsLogUtils
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.JsonConverter
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.util.GzipUtils
import com.yh.sdk.core.core.YHSDK
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class YHAnalyticsImpl(context: Context) :
    ChannelAnalyticsImpl(context, YHSQLiteCacheImpl(context, "yh-analytics-20220110.db")) {

    /**
     * Shared position in the YHAnalytics URL list; nextBaseUrl wraps it back to 0.
     */
    private var urlIndex = AtomicInteger(0)

    /**
     * Yields null when the list is empty or the index lies past its end.
     */
    private fun getBaseUrl(): String? {
        return YHSDK.sharedInstance().getUrls("YHAnalytics").getOrNull(urlIndex.get())
    }

    private fun nextBaseUrl() {
        val size = YHSDK.sharedInstance().getUrls("YHAnalytics").size
        // With three URLs, index 2 becomes 3, which is not below 3, so it resets to 0.
        if (urlIndex.incrementAndGet() >= size) {
            urlIndex.set(0)
        }
    }

    @Throws(JSONException::class)
    override fun upload(events: List<Event>): List<Event>? {
        var uploadList: List<Event>? = null
        getUploadBody(events)?.let {
            val result = uploadBytes(it.first, false)
            val throwable = result.exceptionOrNull()
            if (throwable == null) {
                uploadList = it.second
            } else {
                val codeException = HttpCodeException.wrap(throwable)
                // Failures with code -1000002 are not logged; the logged log ids span the whole
                // page, not only the shrunk prefix that was sent.
                if (codeException?.code != -1000002) {
                    AnalyticsLogUtils.Log.i(
                        "yh_analytics_upload_failed", hashMapOf(
                            "code" to codeException?.code,
                            "message" to codeException?.message,
                            "start_log_id" to events.firstOrNull()?.logId,
                            "end_log_id" to events.lastOrNull()?.logId
                        ) as Map<String, Any>?
                    )
                }
            }
        }
        return uploadList
    }

    @Throws(JSONException::class)
    private fun getUploadBody(events: List<Event>): Pair<ByteArray, List<Event>>? {
        var denominator = 1
        val smaller = ArrayList<Event>()
        var byteBody: ByteArray
        var size: Int
        var currentSize: Int
        // Halve the batch until the gzipped body fits under MAX_BYTE_SIZE
        do {
            smaller.clear()
            // Each pass keeps a prefix of floor(n / denominator) events: for 100 events that is
            // 100, 50, 25, 12, 6, 3, then 1.
            currentSize = Math.floorDiv(events.size, denominator)
            for (i in 0..<currentSize) {
                smaller.add(events[i])
            }
            val bodyString = packageData(smaller)
            // A failed compression aborts the upload and leaves every event cached.
            byteBody = GzipUtils.gZip(bodyString.toByteArray()) ?: return null
            size = byteBody.size
            denominator *= 2
        } while (currentSize > 1 && size >= MAX_BYTE_SIZE)

        // A single event still compresses to 1 MB or more, so it is deleted unsent and at most
        // 1024 characters of it are logged; returning null ends this sync round.
        if (currentSize <= 1 && size >= MAX_BYTE_SIZE) {
            val firstEvent = events.firstOrNull()
            val bigArr = ArrayList<Event>()
            if (firstEvent != null) {
                bigArr.add(firstEvent)
            }
            delete(bigArr)
            AnalyticsLogUtils.Log.i("analytics_big_event",
                bigArr.joinToString(separator = "\n") {
                    if (it is IOldEvent) {
                        it.toJsonObject().toString()
                    } else it.data
                }.let { data ->
                    return@let data.substring(0, data.length.coerceAtMost(1024))
                }
            )
            return null
        }
        return Pair(byteBody, smaller)
    }

    private fun uploadBytes(body: ByteArray, isRetry: Boolean): Result<Unit> {
        return try {
            // The body was already gzipped by getUploadBody, and the Content-Encoding header
            // declares that encoding.
            RxHttp.postBody("/apis/v1/game/analytics")
                .setBaseUrl(getBaseUrl())
                .sign("3.0.2")
                .addHeader("Content-Encoding", "gzip")
                .gzipReqBody(false)
                .setBody(body, JsonConverter.MEDIA_TYPE)
                .execute<YHResponse<Any>>(typeOf<YHResponse<Any>>().javaType)
            Result.success(Unit)
        } catch (e: Throwable) {
            val httpException = HttpCodeException.wrap(e)
            // Only code -1000005 on a first attempt advances the URL and retries once; a failed
            // retry is returned as is.
            if (-1000005 == httpException.code && !isRetry) {
                nextBaseUrl()
                return uploadBytes(body, true)
            }
            Result.failure(httpException)
        }
    }

    @Throws(JSONException::class)
    private fun packageData(events: List<Event>): String {
        // Builds {"logs": [...]}, where old-format events serialize themselves and new ones are
        // parsed from their stored text.
        val jsonShell = JSONObject()
        val jsonLogs = JSONArray()
        events.forEach {
            if (it is IOldEvent) {
                jsonLogs.put(it.toJsonObject())
            } else {
                // New events store raw JSON text. Malformed text is left out of the body.
                try {
                    jsonLogs.put(JSONObject(it.getData()))
                } catch (e: JSONException) {
                    // The event is still returned with its batch, so the caller removes it.
                }
            }
        }
        jsonShell.put("logs", jsonLogs)
        return jsonShell.toString()
    }

    companion object {
        /**
         * 1048576 bytes, compared against the compressed body size.
         */
        private const val MAX_BYTE_SIZE = 1 * 1024 * 1024 /* 最大字节数 1Mb*/
    }
}
