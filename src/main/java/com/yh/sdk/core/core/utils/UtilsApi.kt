/*
 * Fetches two values from the SDK's backend and caches them in memory: a JSON object from one
 * endpoint, and a server time in milliseconds paired with the device's elapsed-realtime reading
 * taken when that time arrived. Each fetching method passes the cached value straight to its
 * callback unless force is set; otherwise it sends a signed GET, resubscribes up to three times on
 * any error, and stores the response before calling back. The no-argument getTimeMillis reads the
 * cache synchronously. preLoadAll forces both requests so that later non-forced calls can be
 * served from the cache.
 */
package com.yh.sdk.core.core.utils

import android.os.SystemClock
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.callback.RetryPredicate
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.YHSDK
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import org.json.JSONObject

@OptIn(ExperimentalStdlibApi::class)
object UtilsApi {
    private val API_IP = Resources.get(byteArrayOf(), byteArrayOf())
    private val API_TIME_MILLIS = Resources.get(byteArrayOf(), byteArrayOf())
    private var ipData: JSONObject? = null
    /**
     * First element is SystemClock.elapsedRealtime() at the moment the server time was stored;
     * second is that server time.
     */
    private var timeData: Pair<Long, Long>? = null

    @JvmStatic
    fun getTimeMillis(): Pair<Long, Long> {
        // Before any successful fetch, both halves are read now from the local clocks, so the pair
        // holds elapsed realtime and device wall-clock time.
        return timeData ?: (SystemClock.elapsedRealtime() to System.currentTimeMillis())
    }

    @JvmStatic
    @JvmOverloads
    fun getIp(force: Boolean, callback: InnerCallback<JSONObject>? = null) {
        // force only skips reading the cache; the fetched result still overwrites it.
        val cache = if (force) null else ipData
        if (cache != null) {
            callback?.onSuccess(cache)
            return
        }
        RxHttp.get(API_IP)
            .setBaseUrl(baseUrlIP)
            .sign(Resources.get(byteArrayOf(), byteArrayOf()))
            .toObservable<YHResponse<JSONObject>>(typeOf<YHResponse<JSONObject>>().javaType)
            .retry(3, RetryPredicate.alwaysTrue())
            .subscribe(object : HttpObserver<YHResponse<JSONObject>>() {
                override fun onFailure(e: HttpCodeException, errorCode: Int, errorMsg: String) {
                    callback?.onFailure(errorCode, errorMsg)
                }

                override fun onSuccess(response: YHResponse<JSONObject>) {
                    // The cache is set before the callback runs, so a callback that calls
                    // getIp(false) gets this same value.
                    ipData = response.data
                    callback?.onSuccess(ipData)
                }
            })
    }

    @JvmStatic
    @JvmOverloads
    fun getTimeMillis(force: Boolean, callback: InnerCallback<Pair<Long, Long>>? = null) {
        val cache = if (force) null else timeData
        if (cache != null) {
            callback?.onSuccess(cache)
            return
        }
        RxHttp.get(API_TIME_MILLIS)
            .setBaseUrl(baseUrlNtp)
            .sign(Resources.get(byteArrayOf(), byteArrayOf()))
            .toObservable<YHResponse<JSONObject>>(typeOf<YHResponse<JSONObject>>().javaType)
            .retry(3, RetryPredicate.alwaysTrue())
            .subscribe(object : HttpObserver<YHResponse<JSONObject>>() {
                override fun onFailure(e: HttpCodeException, errorCode: Int, errorMsg: String) {
                    callback?.onFailure(errorCode, errorMsg)
                }

                override fun onSuccess(response: YHResponse<JSONObject>) {
                    // If the field is absent, device wall-clock time is stored instead, so a
                    // successful response always fills the cache.
                    val timeMillis = response.data
                        .optLong(Resources.get(byteArrayOf(), byteArrayOf()), System.currentTimeMillis())
                    // Elapsed realtime is sampled on arrival, after any retries, so the pair is
                    // tied to when the response came back.
                    timeData = SystemClock.elapsedRealtime() to timeMillis
                    callback?.onSuccess(timeData)
                }
            })
    }

    @JvmStatic
    fun preLoadAll() {
        getIp(force = true)
        // Both requests start without callbacks; failures are ignored and the existing caches stay
        // as they were.
        getTimeMillis(force = true)
    }

    /**
     * Recomputed on each access, so the next request picks up any URL change in the SDK instance.
     */
    private val baseUrl: String
        get() = YHSDK.sharedInstance()
            .getUrl(Resources.get(byteArrayOf(), byteArrayOf()))

    private val baseUrlIP: String
        get() = baseUrl + Resources.get(byteArrayOf(), byteArrayOf())

    private val baseUrlNtp: String
        get() = baseUrl + Resources.get(byteArrayOf(), byteArrayOf())
}
