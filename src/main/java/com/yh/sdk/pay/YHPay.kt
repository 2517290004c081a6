/*
 * Drives the payment flow through one lazily created singleton that holds the role id and a
 * wrapped pay callback, both set through static companion methods. A purchase looks up the pay
 * service registered under the channel name, attaches a PayStepData and starts it; failures thrown
 * during setup are sent straight to the stored callback. Each outcome records analytics and then
 * hands a JSON payload to the caller's Consumer. Separate paths query product info per channel,
 * report server-confirmed paid orders that were still waiting locally, and ask services that
 * implement IPayRetrieve to recover purchases.
 */
package com.yh.sdk.pay

import com.yh.sdk.common.callback.Consumer
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.component.api.InsClassInfo
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.pay.bean.QueryPayment
import com.yh.sdk.pay.bean.QueryPaymentRes
import com.yh.sdk.pay.bean.QueryPaymentStatus
import com.yh.sdk.pay.callback.GetProductInfoCallback
import com.yh.sdk.pay.callback.PayCallback
import com.yh.sdk.pay.core.BasePayService
import com.yh.sdk.pay.core.IPayRetrieve
import com.yh.sdk.pay.core.PayOrderManager
import com.yh.sdk.pay.core.PayStepData
import com.yh.sdk.pay.core.ProductService
import com.yh.sdk.pay.utils.PayAnalytics
import com.yh.sdk.pay.utils.PayLogUtils
import org.json.JSONObject
import java.util.UUID

class YHPay private constructor() {
    var roleId: String? = null
        private set
    /**
     * Stays null until setPayCallback runs. Until then, the safe call in purchase drops
     * synchronous failures without reporting them.
     */
    var payCallback: PayCallback<JSONObject>? = null
        private set

    companion object {
        /**
         * The default Kotlin lazy is synchronized, so only one instance is ever created.
         */
        internal val sharedInstance: YHPay by lazy { YHPay() }

        @JvmStatic
        fun setRoleId(roleId: String) {
            sharedInstance.roleId = roleId
        }

        @JvmStatic
        fun setPayCallback(callback: Consumer<JSONObject>?) {
            // Each call replaces the previous wrapper. A null Consumer still lets the analytics
            // run, but nothing is delivered.
            sharedInstance.payCallback = object : PayCallback<JSONObject> {
                override fun onSuccess(payStepData: PayStepData, data: JSONObject) {
                    // The success path records the order end with no message and then the start
                    // callback with code 0, which matches the order of tracking on the failure
                    // path.
                    PayAnalytics.trackOrderEnd(payStepData, msg = null)
                    PayAnalytics.trackOrderStartCallback(payStepData, 0)
                    callback?.accept(JSONObject().apply {
                        put("code", 0)
                        put("channelId", payStepData.channelId)
                        put("transactionId", payStepData.transactionId)
                        put("payId", payStepData.payId)
                        put("orderId", payStepData.orderId)
                        put("productId", payStepData.productId)
                        put("isRetrieve", payStepData.isRetrieve)
                    })
                }

                // The failure path tracks failed, end and start-callback in that order, and its
                // payload adds innerCode and errMsg to the success fields.
                override fun onFailure(payStepData: PayStepData, code: Int, innerCode: String?, message: String?) {
                    PayAnalytics.trackOrderFailed(payStepData, code, innerCode, message)
                    PayAnalytics.trackOrderEnd(payStepData, code, innerCode, message)
                    PayAnalytics.trackOrderStartCallback(payStepData, code)
                    callback?.accept(JSONObject().apply {
                        put("code", code)
                        put("channelId", payStepData.channelId)
                        put("transactionId", payStepData.transactionId)
                        put("payId", payStepData.payId)
                        put("orderId", payStepData.orderId)
                        put("productId", payStepData.productId)
                        put("isRetrieve", payStepData.isRetrieve)
                        put("innerCode", innerCode)
                        put("errMsg", message)
                    })
                }
            }
        }

        @JvmStatic
        fun supportedChannels(): List<String> {
            // Registered class-info names are the channel ids, and the same names are later passed
            // to ServiceManager.get.
            return ServiceManager.getAllClassInfo(BasePayService::class.java).map { it.name }
        }

        @JvmStatic
        fun requestProductsInfo(channels: List<String>?, productIds: List<String>?, callback: Consumer<JSONObject>?) {
            ProductService.getProductInfoByChannel(
                    (if (channels.isNullOrEmpty()) supportedChannels() else channels),
                    productIds,
                    object : GetProductInfoCallback<Map<String, JSONObject>> {
                        override fun onSuccess(data: Map<String, JSONObject>?) {
                            callback?.accept(JSONObject().apply {
                                put("code", 0)
                                // org.json's put with a null value removes the key, so a null map
                                // produces a payload that contains only code.
                                put("data", data?.let { JSONObject(it) })
                            })
                        }

                        override fun onFailure(data: Map<String, JSONObject>?, code: Int, innerCode: String?, message: String?) {
                            callback?.accept(JSONObject().apply {
                                put("code", code)
                                put("data", data?.let { JSONObject(it) })
                                // Absent parts appear as the text "null", for example "innerCode:
                                // null, message: timeout".
                                put("message", "innerCode: $innerCode, message: $message")
                            })
                        }
                    }
            )
        }

        @JvmStatic
        fun queryUnNotifiedPaidOrder(callback: Consumer<JSONObject>?) {
            // If there are no waiting pay ids, the method returns without any network call and the
            // callback is never invoked.
            val payIds = PayOrderManager.getSharedInstance().allWaitingPayId
            if (payIds.isEmpty()) {
                return
            }
            PayOrderManager.queryPaidOrder(payIds).subscribe(object : HttpObserver<YHResponse<QueryPaymentRes>>() {
                override fun onSuccess(response: YHResponse<QueryPaymentRes>) {
                    // A null payments list counts as empty, so nothing is removed and nothing is
                    // reported.
                    val payments = response.data.payments ?: arrayListOf()
                    val list2Remove = arrayListOf<String>()
                    val list2Callback = arrayListOf<QueryPayment>()
                    // Timed-out and invalid orders are only dropped; paid ones are also reported
                    for (payment in payments) {
                        var isCallback = false
                        // Any other status keeps the payId waiting, so a later query can check it
                        // again.
                        if (payment.status == QueryPaymentStatus.TIMEOUT.status || payment.status == QueryPaymentStatus.INVALID.status) {
                            list2Remove += payment.payId
                        } else if (payment.status == QueryPaymentStatus.PAID.status) {
                            list2Remove += payment.payId
                            isCallback = true
                        }
                        if (isCallback) {
                            list2Callback += payment
                        }
                    }

                    // Ids are removed before the callbacks run, and this happens even when
                    // callback is null, so a paid order is not reported twice by a later query.
                    PayOrderManager.getSharedInstance().removeWaitingPayId(list2Remove)

                    for (payment in list2Callback) {
                        callback?.accept(JSONObject().apply {
                            put("code", 0)
                            put("channelId", payment.payChannel)
                            // A fresh random transactionId is made for each report, and isRetrieve
                            // is always false on this path.
                            put("transactionId", UUID.randomUUID().toString())
                            put("payId", payment.payId)
                            put("orderId", payment.orderId)
                            put("productId", payment.productId)
                            put("isRetrieve", false)
                        })
                    }
                }

                override fun onFailure(exception: HttpCodeException, code: Int, message: String) {
                    // On request failure the error is only logged. The waiting ids are kept, and
                    // the callback does not fire.
                    PayLogUtils.Log.i("unnotified_paid_order_request_error", exception.toString())
                }
            })
        }

        @JvmStatic
        @Throws(CodeException::class)
        internal fun getPayService(channel: String): BasePayService<*> {
            // The error handler rethrows the underlying cause (or the error itself if there is
            // none). A null result becomes CodeException -4 naming the channel.
            return ServiceManager.get(BasePayService::class.java, channel) {
                throw it.cause ?: it
            } ?: throw CodeException(-4, "Not include this channel pay: $channel")
        }

        @JvmStatic
        fun purchase(channel: String, productId: String) {
            // This one PayStepData is shared by the start tracking, the service, and any failure
            // report, so they all describe the same order.
            val payData = PayStepData(channel)
            payData.productId = productId
            PayAnalytics.trackOrderStart(payData)
            try {
                // payStepData is assigned before purchase is called, so the service already has it
                // when it reports the outcome.
                getPayService(channel).also {
                    it.payStepData = payData
                }.purchase(productId)
            } catch (th: Throwable) {
                // A missing channel reports -4 through the CodeException path, and any other
                // throwable reports -1.
                val code: Int = if (th is CodeException) th.code else -1
                val errMsg = th.message
                sharedInstance.payCallback?.onFailure(payData, code, null, errMsg)
            }
        }

        @JvmStatic
        fun purchaseRetrieve(channels: List<String>?, productId: String?) {
            var authClassInfos: MutableList<InsClassInfo<*>> = arrayListOf()
            authClassInfos += ServiceManager.getAllClassInfo<BasePayService<*>, BasePayService<*>>(BasePayService::class.java)
            // A null list means no filter is applied, while an empty list filters out every
            // service.
            channels?.let {
                val authChannels = it
                authClassInfos = authClassInfos.filter { info ->
                    authChannels.contains(info.name)
                }.toMutableList()
            }
            // Only service classes that implement IPayRetrieve are kept.
            authClassInfos = authClassInfos.filter {
                IPayRetrieve::class.java.isAssignableFrom(it.cls)
            }.toMutableList()
            for (info in authClassInfos) {
                // No error handler is passed here, and services for which get returns null are
                // skipped silently.
                ServiceManager.get(BasePayService::class.java, info.name)?.let {
                    it.purchaseRetrieve(productId)
                }
            }
        }
    }
}
