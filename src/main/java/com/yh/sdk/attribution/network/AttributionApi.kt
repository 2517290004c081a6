/*
 * Builds the signed JSON POST requests that the attribution flow sends to Constants.API.BASE_URL.
 * Each request returns an Observable whose body is parsed into a YHResponse of the stated type.
 * The activate, payment and incremental requests carry device headers plus the comma-joined
 * channel list. The matching "/success" requests send only the event ids being acknowledged. Every
 * request is retried on any error; nothing here subscribes, so the caller decides when and where
 * each request runs.
 */
package com.yh.sdk.attribution.network

import com.yh.sdk.attribution.bean.ActivateRes
import com.yh.sdk.attribution.bean.DiscountPostEvent
import com.yh.sdk.attribution.bean.DiscountPostbackRes
import com.yh.sdk.attribution.bean.IncrementalPostbackRes
import com.yh.sdk.attribution.constants.Constants
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.param.Param
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.net.wrapper.parse.YHResponseParser
import com.yh.sdk.common.util.DeviceUtils
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import org.json.JSONObject

/**
 * typeOf(...).javaType is experimental stdlib API, so the object must opt in.
 */
@OptIn(ExperimentalStdlibApi::class)
object AttributionApi {

    /**
     * The self-typed generics keep the concrete builder type, so callers can keep chaining after
     * the headers are added. The same request instance is mutated and returned. Screen height and
     * width are sent as decimal strings.
     */
    private fun <P : Param<P>, R : RxHttp<P, R>> addCommonHeader(request: RxHttp<P, R>): RxHttp<P, R> {
        request
            .setHeader("x-yh-sdk-oaid", DeviceUtils.getOaid())
            .setHeader("x-yh-sdk-androidid", DeviceUtils.getAndroidId())
            .setHeader("x-yh-sdk-imei", DeviceUtils.getImei())
            .setHeader("x-yh-sdk-osversion", DeviceUtils.getOsVersion())
            .setHeader("x-yh-sdk-manufacturer", DeviceUtils.getManufacturer())
            .setHeader("x-yh-sdk-networktype", DeviceUtils.getNetworkType())
            .setHeader("x-yh-sdk-screenheight", DeviceUtils.getScreenHeight().toString())
            .setHeader("x-yh-sdk-screenwidth", DeviceUtils.getScreenWidth().toString())
        return request
    }

    /**
     * Channels are comma-joined, so ["gdt", "kwai"] becomes "gdt,kwai" and an empty collection
     * sends an empty header. The read timeout is 40000 ms. retry(3) with an always-true predicate
     * resubscribes after any error up to three times, which gives at most four attempts.
     */
    fun getActivate(channels: Collection<String>): Observable<YHResponse<ActivateRes>> {
        return addCommonHeader(
            RxHttp.postJson("/apis/v1/activate")
                .setBaseUrl(Constants.API.BASE_URL)
        )
            .setHeader("x-yh-sdk-attributionchannel", channels.joinToString(","))
            .sign("3.0.4")
            .readTimeout(40000L)
            .toObservable(YHResponseParser<ActivateRes>(typeOf<ActivateRes>().javaType))
            .retry(3) { true }
    }

    fun discountPostbackAPI(
        channels: Collection<String>,
        events: Map<String, Map<String, DiscountPostEvent>>
    ): Observable<YHResponse<DiscountPostbackRes>> {
        // Same headers, signing, timeout and retry as getActivate, plus the nested events map in
        // the body.
        return addCommonHeader(
            RxHttp.postJson("/apis/v1/payment")
                .setBaseUrl(Constants.API.BASE_URL)
        )
            .setHeader("x-yh-sdk-attributionchannel", channels.joinToString(","))
            .sign("3.0.4").add("events", events).readTimeout(40000L).toObservable(YHResponseParser<DiscountPostbackRes>(typeOf<DiscountPostbackRes?>().javaType)).retry(3) { true }
    }

    fun incrementalPostbackAPI(
        channels: Collection<String>,
        roleId: String?,
        extras: JSONObject?
    ): Observable<YHResponse<IncrementalPostbackRes>> {
        // roleId and extras are added to the body even when null.
        return addCommonHeader(
            RxHttp.postJson("/apis/v1/incremental")
                .setBaseUrl(Constants.API.BASE_URL)
        )
            .setHeader("x-yh-sdk-attributionchannel", channels.joinToString(","))
            .sign("3.0.4")
            .add("role_id", roleId)
            .add("extras", extras)
            .readTimeout(40000L)
            .toObservable(YHResponseParser<IncrementalPostbackRes>(typeOf<IncrementalPostbackRes>().javaType))
            .retry(3) { true }
    }

    fun requestFinishedDiscountEventAPI(eventIds: Map<String, Int>): Observable<YHResponse<JSONObject>> {
        // Acknowledgement requests skip the device and channel headers and use the client's
        // default read timeout.
        return RxHttp.postJson("/apis/v1/payment/success")
            .setBaseUrl(Constants.API.BASE_URL)
            .sign("3.0.4")
            .add("event_ids", eventIds)
            .toObservable(YHResponseParser<JSONObject>(typeOf<JSONObject>().javaType))
            .retry(3) { true }
    }

    fun requestFinishedIncrementalEventAPI(eventIds: List<String>): Observable<YHResponse<JSONObject>> {
        // Same shape as the discount acknowledgement, but the ids are a plain list rather than a
        // map of ids to counts.
        return RxHttp.postJson("/apis/v1/incremental/success")
            .setBaseUrl(Constants.API.BASE_URL)
            .sign("3.0.4")
            .add("event_ids", eventIds)
            .toObservable(YHResponseParser<JSONObject>(typeOf<JSONObject>().javaType))
            .retry(3) { true }
    }

    fun ackActivate(eventIds: List<String>): Observable<YHResponse<Any>> {
        // The body is parsed against Any?, so callers get an untyped YHResponse and only its
        // status is usable without casting.
        return RxHttp.postJson("/apis/v1/activate/success")
            .setBaseUrl(Constants.API.BASE_URL)
            .sign("3.0.4")
            .add("event_ids", eventIds)
            .toObservable(YHResponseParser<Any>(typeOf<Any?>().javaType))
            .retry(3) { true }
    }
}
