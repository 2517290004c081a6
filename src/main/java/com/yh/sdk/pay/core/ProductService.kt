/*
 * Fetches product information for a set of payment channels from the server, adds each channel's
 * own price and currency, and caches the finished map. getProductInfoByChannel checks a
 * three-entry LRU cache first. On a miss it calls getYHProductInfoByChannel, retrying errors that
 * are not YHDataCodeException, then groups the returned products by channel key and channel
 * product id. Each channel's pay service is queried through one merged stream, and results are
 * written back into the grouped JSON objects. The map is cached and handed to onSuccess only after
 * every channel query completes; failures at either stage go to onFailure.
 */
package com.yh.sdk.pay.core

import androidx.collection.LruCache
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.exception.YHDataCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.net.wrapper.parse.YHResponseParser
import com.yh.sdk.pay.YHPay
import com.yh.sdk.pay.bean.ChannelProductBeanWrap
import com.yh.sdk.pay.bean.ChannelQueryProductInfoBean
import com.yh.sdk.pay.bean.ProductInfoRes
import com.yh.sdk.pay.callback.GetProductInfoCallback
import com.yh.sdk.pay.callback.InnerCodeException
import com.yh.sdk.pay.callback.PayInnerCallback
import com.yh.sdk.pay.constants.Constants
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import org.json.JSONObject

object ProductService {

    /**
     * Holds at most three finished product maps, keyed by the sorted channel and product id lists
     * built in getProductInfoByChannel.
     */
    @Volatile
    private var productInfoLruCache: LruCache<String, Map<String, JSONObject>> = LruCache(3)

    /**
     * Builds a signed JSON POST carrying both lists and parses the body into
     * YHResponse<ProductInfoRes>. The Java type for the parser comes from typeOf, and that is what
     * the opt-in covers.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun getYHProductInfoByChannel(channels: List<String>, productIds: List<String>?): Observable<YHResponse<ProductInfoRes>> {
        return RxHttp.postJson("/apis/v2/products_info")
            .setBaseUrl(Constants.API.BASE_URL)
            .sign("3.0.20")
            .add("channelNames", channels)
            .add("productIds", productIds)
            .toObservable(YHResponseParser<ProductInfoRes>(typeOf<ProductInfoRes>().javaType))

    }

    fun getProductInfoByChannel(
        channels: List<String>, productIds: List<String>?,
        callback: GetProductInfoCallback<Map<String, JSONObject>>?
    ) {
        // Sorting makes the key independent of argument order. For example, channels [b, a] with
        // productIds [x] give "a, b" + "x" = "a, bx"; null productIds append the text "null".
        val channelsKey = channels.sorted().joinToString()
        val productIdsKey = productIds?.sorted()?.joinToString()
        val lruKey = channelsKey + productIdsKey
        val infoMap = productInfoLruCache[lruKey]
        if (infoMap != null) {
            // A cache hit calls back synchronously, with no network or channel query.
            callback?.onSuccess(infoMap)
        } else {
            // Resubscribes up to three times, but not for YHDataCodeException, which reaches
            // onFailure at once.
            getYHProductInfoByChannel(channels, productIds)
                .retry(3) { exception ->
                    exception !is YHDataCodeException
                }
                .subscribe(object : HttpObserver<YHResponse<ProductInfoRes>>() {
                    override fun onSuccess(response: YHResponse<ProductInfoRes>) {
                        val products = response.data.products
                        val channelProductBeans = LinkedHashMap<String, MutableMap<String, ChannelProductBeanWrap>>()
                        // Products missing a productType or a channelInfo object are skipped.
                        products.asSequence().forEach { (productIdType, productInfo) ->
                            val productType = productInfo.optInt("productType", Int.MIN_VALUE)
                            val channelInfo = productInfo.optJSONObject("channelInfo")
                            if (productType != Int.MIN_VALUE && channelInfo != null) {
                                channelInfo.keys()?.forEach { productKey ->
                                    val channelProInfo = channelInfo.optJSONObject(productKey)
                                    // Only the first entry of chProductIds is used; entries
                                    // without a usable id are dropped.
                                    val chProductId = channelProInfo?.optJSONArray("chProductIds")?.optString(0)
                                    if (channelProInfo != null && !chProductId.isNullOrEmpty()) {
                                        // Groups entries as channel key, then chProductId, then
                                        // wrap; a repeated chProductId under the same channel
                                        // overwrites the earlier wrap.
                                        channelProductBeans.getOrPut(productKey) { LinkedHashMap() }[chProductId] =
                                            ChannelProductBeanWrap(productType, chProductId, channelProInfo)
                                    }
                                }
                            }
                        }
                        val channelQueryProductObservables: List<Observable<Pair<String?, Collection<ChannelQueryProductInfoBean>>>> =
                            if (channelProductBeans.isEmpty()) {
                                // With nothing to query, one pair with a null key is emitted; the
                                // consumer ignores it, and completion still caches the map and
                                // reports success.
                                listOf(Observable.just(Pair(null, emptyList())))
                            } else {
                                channelProductBeans.asSequence().map { (key, values) ->
                                    Observable.create<Pair<String?, Collection<ChannelQueryProductInfoBean>>> { emitter ->
                                        runCatching {
                                            // An unknown channel key that makes getPayService
                                            // throw becomes an error on this channel's stream.
                                            YHPay.getPayService(key)
                                        }.onFailure {
                                            emitter.onError(it)
                                        }.onSuccess {
                                            it.channelQueryProductInfo(values.values, object : PayInnerCallback<Collection<ChannelQueryProductInfoBean>?> {
                                                override fun onSuccess(data: Collection<ChannelQueryProductInfoBean>?) {
                                                    val pair = if (data != null) {
                                                        Pair(key, data)
                                                    } else {
                                                        // A null result maps to a null key, so the consumer
                                                        // skips it.
                                                        Pair(null, emptyList())
                                                    }
                                                    emitter.onNext(pair)
                                                    emitter.onComplete()
                                                }

                                                override fun onFailure(code: Int, innerCode: String?, message: String?) {
                                                    // Channel failures are reported as code -1005,
                                                    // keeping the channel's innerCode.
                                                    emitter.onError(InnerCodeException(-1005, innerCode, message))
                                                }
                                            })
                                        }
                                    }
                                }.toList()
                            }
                        // mergeDelayError lets every channel finish before the first error is
                        // delivered. On failure, onFailure receives the products map with whatever
                        // prices were already applied, and nothing is cached.
                        Observable.mergeDelayError(channelQueryProductObservables)
                            .subscribe({ (key, channelQueryProductInfoBeans) ->
                                if (key != null) {
                                    channelQueryProductInfoBeans.forEach { channelQueryProductInfoBean ->
                                        channelProductBeans[key]
                                            ?.get(channelQueryProductInfoBean.chProductId)
                                            ?.productInfo?.run {
                                                put("price", channelQueryProductInfoBean.price)
                                                put("currency", channelQueryProductInfoBean.currency)
                                            }
                                    }
                                }
                            }, { throwable ->
                                callback?.onFailure(
                                    products,
                                    if (throwable is CodeException) throwable.code else -1,
                                    if (throwable is InnerCodeException) throwable.innerCode else null,
                                    throwable.message
                                )
                            }, {
                                // Runs once, after every channel result has been applied.
                                productInfoLruCache.put(lruKey, products)
                                callback?.onSuccess(products)
                            })
                    }

                    override fun onFailure(exception: HttpCodeException, code: Int, message: String) {
                        // Server data errors keep the server's code. Other HTTP failures become
                        // -1000, with the original code passed as the innerCode string.
                        if (exception is YHDataCodeException) {
                            callback?.onFailure(null, code, null, message)
                        } else {
                            callback?.onFailure(null, -1000, code.toString(), message)
                        }
                    }
                })
        }
    }


}
