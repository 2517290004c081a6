package com.yh.sdk.pay.core

import com.tencent.mmkv.MMKV
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.pay.bean.QueryPaymentRes
import com.yh.sdk.pay.constants.Constants
import io.reactivex.rxjava3.core.Observable

/**
 * The pay ids whose result the game hasn't heard yet, kept across restarts, and the query that
 * asks the pay server how they ended.
 */
class PayOrderManager private constructor() {

    private val mmkv by lazy { MMKV.mmkvWithID("yh_pay_orders") }

    val allWaitingPayId: List<String>
        @Synchronized get() = mmkv.decodeString(KEY_WAITING, "").orEmpty().split(',').filter { it.isNotEmpty() }

    @Synchronized
    fun addWaitingPayId(payId: String?) {
        if (payId.isNullOrEmpty() || payId in allWaitingPayId) return
        mmkv.encode(KEY_WAITING, (allWaitingPayId + payId).joinToString(","))
    }

    @Synchronized
    fun removeWaitingPayId(payIds: List<String>) {
        mmkv.encode(KEY_WAITING, allWaitingPayId.filterNot { it in payIds }.joinToString(","))
    }

    @Synchronized
    fun removeWaitingPayId(payId: String?) {
        if (payId != null) removeWaitingPayId(listOf(payId))
    }

    companion object {
        private const val KEY_WAITING = "waiting_pay_ids"

        @JvmStatic
        @get:JvmName("sharedInstance")
        val sharedInstance = PayOrderManager()

        @JvmStatic
        fun getSharedInstance(): PayOrderManager = sharedInstance

        /** Asks the pay server for the state of these payments. */
        @JvmStatic
        fun queryPaidOrder(payIds: List<String>): Observable<YHResponse<QueryPaymentRes>> =
            RxHttp.postJson(Constants.API.QUERY_PAYMENTS_API)
                .setBaseUrl(Constants.API.BASE_URL)
                .add("payIds", payIds)
                .toObservableYHRes(QueryPaymentRes::class.java)
    }
}
