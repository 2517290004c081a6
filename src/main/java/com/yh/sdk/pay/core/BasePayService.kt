/*
 * Runs one in-app payment for one channel and reports the outcome through YHPay's payCallback.
 * `purchase` first asks the channel for pending orders and verifies them if there are any.
 * Otherwise `purchaseReal` creates a server order with the payment API, passes it to
 * `channelPurchase`, and the channel's receipt goes through `channelPurchaseResult` to the verify
 * API. `payStepData` holds the flow's state: each step overwrites it, and it is copied into new
 * service instances when several pending orders are verified at once. A lazy `interval` timer and
 * a `ProgressUI` dialog run alongside the flow. Each request pauses the timer and resumes it when
 * it ends, and `payFinally` closes the timer and hides the dialog on success or failure.
 */
package com.yh.sdk.pay.core

import bolts.Task

import com.google.gson.reflect.TypeToken
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.exception.YHDataCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.net.wrapper.parse.YHResponseParser
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.common.util.UiThreadUtils
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.pay.YHPay
import com.yh.sdk.pay.bean.ChUidPaymentReq
import com.yh.sdk.pay.bean.ChannelProductInfoBean
import com.yh.sdk.pay.bean.ChannelQueryProductInfoBean
import com.yh.sdk.pay.bean.PaymentReq
import com.yh.sdk.pay.bean.PaymentRes
import com.yh.sdk.pay.bean.ProductInfoRes
import com.yh.sdk.pay.bean.VerifyResultReq
import com.yh.sdk.pay.bean.VerifyResultRes
import com.yh.sdk.pay.callback.InnerCodeException
import com.yh.sdk.pay.callback.PayInnerCallback
import com.yh.sdk.pay.constants.Constants
import com.yh.sdk.pay.interval.Interval
import com.yh.sdk.pay.ui.ProgressUI
import com.yh.sdk.pay.utils.PayAnalytics

import io.reactivex.rxjava3.core.Observable

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import kotlin.reflect.typeOf
import kotlin.reflect.javaType

import org.json.JSONObject

/**
 * `purchaseReal` reads PAYMENT_PARAMS back at runtime by casting the subclass's generic superclass
 * to ParameterizedType, so a subclass must extend this class directly with a concrete type
 * argument, or that cast throws.
 */
abstract class BasePayService<PAYMENT_PARAMS>() {

    companion object {
        /**
         * Passed with TimeUnit.SECONDS as the last argument of the Interval built in `interval`,
         * whose finish handler hides the progress dialog.
         */
        const val YH_PAY_TIMEOUT = 60L
        /**
         * RxJava `retry(times, predicate)` resubscribes at most this many times after the first
         * failure, so one request can be sent up to four times.
         */
        const val RETRY_TIMES = 3L
    }

    // 从ServiceAnno中取出与BasePayService对应的渠道名
    protected val channelId: String by lazy {
        // Position of BasePayService in the annotation's value array, or -1 when the annotation or
        // the entry is missing.
        val idx = javaClass.getAnnotation(ServiceAnno::class.java)?.value?.indexOf(BasePayService::class) ?: -1
        // The name at that same position is the channel id; `getOrNull(-1)` gives null and `!!`
        // then throws, so a subclass must list BasePayService in its ServiceAnno.
        javaClass.getAnnotation(ServiceAnno::class.java)?.name?.getOrNull(idx)!!
    }

    /**
     * This initializer reads `channelId`, so the lazy lookup above runs during construction, and a
     * missing annotation fails the constructor.
     */
    var payStepData = PayStepData(channelId = this.channelId)

    private var progressUI: ProgressUI? = null
    @Volatile
    private var productMap: Map<String, JSONObject>? = null

    // ////////////////////////////////////////////////////////////////////////////
    // FUNCTIONS
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * 开始进行支付流程
     */
    fun purchase(productId: String) {
        // Only the dialog goes to the UI thread; retrieval and the network calls below start from
        // a background task.
        UiThreadUtils.runOnUiThread { showProgressUI() }
        // The timer starts before retrieval, so pending-order recovery also runs under it.
        interval.start()

        Task.callInBackground {
            // 如果没有Retrieve成功, 开始进行手动的Purchase流程
            payStepData.isRetrieve = true
            payStepData.retrieveType = "purchase"
            channelRetrieveHook(productId, object : PayInnerCallback<List<VerifyResultReq>?> {
                override fun onSuccess(data: List<VerifyResultReq>?) {
                    when {
                        // A null or empty list means nothing is pending, so a new order is created
                        // for `productId`.
                        data.isNullOrEmpty() -> {
                            purchaseReal(productId)
                        }
                        // One pending order is verified on this instance with its own dialog and
                        // timer, and the requested product is not bought in this call.
                        data.size == 1 -> {
                            channelRetrieveResult(Result.success(data.first()))
                        }
                        else -> {
                            // For several orders, each one gets its own instance holding a copy of
                            // `payStepData`, so parallel verifications don't overwrite one
                            // another's ids. For example, three orders give three verify requests
                            // and three payCallback results. The copies never show a dialog, so
                            // this instance hides its own.
                            for (request in data) {
                                newPayInstance()?.channelRetrieveResult(Result.success(request))
                            }
                            UiThreadUtils.runOnUiThread { hideProgressUI() }
                        }
                    }
                }

                // A retrieve error is not reported to the caller; the flow falls back to buying
                // the product.
                override fun onFailure(errorCode: Int, channelErrorCode: String?, msg: String?) {
                    purchaseReal(productId)
                }
            })
        }
    }

    /**
     * The default is an empty request. A subclass returning a ChUidPaymentReq must fill in
     * `channelUid`, or `purchaseReal` fails with -1006.
     */
    open fun getPaymentReq(): PaymentReq {
        return PaymentReq()
    }

    /**
     * Recovers pending orders without a dialog or starting the timer, verifying each on its own
     * instance. A null or empty success list does nothing.
     */
    fun purchaseRetrieve(productId: String?) {
        payStepData.productId = productId
        Task.callInBackground {
            payStepData.isRetrieve = true
            payStepData.retrieveType = "setup"
            channelRetrieveHook(productId, object : PayInnerCallback<List<VerifyResultReq>?> {
                override fun onSuccess(data: List<VerifyResultReq>?) {
                    data?.forEach { request ->
                        newPayInstance()?.channelRetrieveResult(Result.success(request))
                    }
                }

                // Unlike `purchase`, a retrieve failure here is reported through `payFailure` with
                // the channel's codes.
                override fun onFailure(errorCode: Int, channelErrorCode: String?, msg: String?) {
                    channelRetrieveResult(Result.failure(InnerCodeException(errorCode, channelErrorCode, msg)))
                }
            })
        }
    }

    private fun purchaseReal(product: String) {
        payStepData.isRetrieve = false
        payStepData.productId = product
        PayAnalytics.trackStartPayment(payStepData)

        // Gets PAYMENT_PARAMS from the subclass declaration: a class extending BasePayService<Foo>
        // gives Foo, and an empty argument list gives Void. The result lets Gson parse
        // PaymentRes<Foo>.
        val paymentParamsType =
            (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.let {
                if (it.isNotEmpty()) {
                    it[0]
                } else {
                    Void::class.java
                }
            }

        val paymentReq = getPaymentReq()
        // Replaces any products set by `getPaymentReq` with exactly one entry for this product and
        // quantity 1.
        paymentReq.products = mutableListOf(PaymentReq.Product(product, 1))
        if (paymentReq is ChUidPaymentReq) {
            if (paymentReq.channelUid.isNullOrEmpty()) {
                // The flow ends before any request is sent, with code -1006 and no channel code or
                // message.
                payFailure(-1006, null, null)
                return
            }
        }

        // The timer pause, the retries and the analytics for failed attempts all happen inside
        // `paymentAPI`.
        paymentAPI(paymentReq, paymentParamsType)
            .subscribe(object : HttpObserver<YHResponse<PaymentRes<PAYMENT_PARAMS>>>() {
                override fun onSuccess(response: YHResponse<PaymentRes<PAYMENT_PARAMS>>) {
                    val data = response.data
                    data.paymentReq = paymentReq
                    payStepData.payId = data.payId
                    PayAnalytics.trackOrderStartSdkPay(payStepData)

                    // 渠道不支持retrieve时, 记录等待中的yhsdk订单id
                    if (this@BasePayService !is IPayRetrieve) {
                        PayOrderManager.sharedInstance.addWaitingPayId(data.payId)
                    }
                    // Success and failure from the channel both go to `channelPurchaseResult`,
                    // which continues with verification or ends the flow.
                    channelPurchase(data, object : PayInnerCallback<VerifyResultReq> {
                        override fun onSuccess(verifyRes: VerifyResultReq) {
                            channelPurchaseResult(Result.success(verifyRes))
                        }

                        override fun onFailure(
                            errorCode: Int,
                            channelErrorCode: String?,
                            msg: String?
                        ) {
                            channelPurchaseResult(
                                Result.failure(
                                    InnerCodeException(
                                        errorCode,
                                        channelErrorCode,
                                        msg
                                    )
                                )
                            )
                        }
                    })
                }

                override fun onFailure(exception: HttpCodeException, errCode: Int, errMsg: String) {
                    // Server business errors keep their own code. Any other HTTP failure becomes
                    // -1000, with the original code passed as text in the channel-code slot, for
                    // example `payFailure(-1000, "500", msg)`.
                    if (exception is YHDataCodeException) {
                        payFailure(errCode, null, errMsg)
                    } else {
                        payFailure(-1000, errCode.toString(), errMsg)
                    }
                }
            })
    }

    /**
     * The default reports no pending orders, so `purchase` goes straight to `purchaseReal` and
     * `purchaseRetrieve` does nothing.
     */
    open fun channelRetrieve(productId: String?, retrieveCallback: PayInnerCallback<List<VerifyResultReq>?>) {
        retrieveCallback.onSuccess(null)
    }

    /**
     * The default answers null; channels that can query their store override this.
     */
    open fun channelQueryProductInfo(
        productInfo: Collection<ChannelProductInfoBean>,
        callback: PayInnerCallback<Collection<ChannelQueryProductInfoBean>?>
    ) {
        callback.onSuccess(null)
    }

    /**
     * A product id present in the map is answered from it, even when its entry doesn't parse, in
     * which case the callback gets null.
     */
    fun getChannelProductInfo(productId: String, callback: PayInnerCallback<ChannelProductInfoBean?>) {
        // A product already in productMap is answered from it without another request.
        if (productMap?.containsKey(productId) == true) {
            callback.onSuccess(getProductInfo(productId))
            return
        }
        // Asks for just this channel and this product. The response replaces the whole map, so
        // products fetched earlier and missing from the new response are dropped.
        ProductService.getYHProductInfoByChannel(mutableListOf(channelId), mutableListOf(productId))
            .retry(RETRY_TIMES) { t ->
                PayAnalytics.trackNetworkOrderFailed(payStepData, t)
                // Every failed attempt is tracked, and only non-business errors are retried.
                t !is YHDataCodeException
            }
            .subscribe(object : HttpObserver<YHResponse<ProductInfoRes>>() {
                override fun onSuccess(response: YHResponse<ProductInfoRes>) {
                    productMap = response.data.products
                    callback.onSuccess(getProductInfo(productId))
                }

                override fun onFailure(exception: HttpCodeException, code: Int, message: String) {
                    if (exception is YHDataCodeException) {
                        callback.onFailure(code, null, message)
                    } else {
                        callback.onFailure(-1000, code.toString(), message)
                    }
                }
            })
    }

    /**
     * Builds the bean from `productType` and the first non-empty id in
     * `channelInfo.<channelId>.chProductIds`. For example, productType 1 with chProductIds
     * ["p1","p2"] gives (1, "p1"). A missing or non-int productType becomes Int.MIN_VALUE and
     * counts as absent, as does a missing channel entry, so either returns null.
     */
    private fun getProductInfo(product: String): ChannelProductInfoBean? {
        var productInfo: ChannelProductInfoBean? = null
        productMap?.get(product)?.let {
            val productType = it.optInt("productType", Integer.MIN_VALUE)
            val channelProductIds = it
                .optJSONObject("channelInfo")
                ?.optJSONObject(channelId)
                ?.optJSONArray("chProductIds")
            val channelProduct = channelProductIds?.optString(0)?.takeIf { it.isNotEmpty() }
            if (productType != Integer.MIN_VALUE && channelProduct != null) {
                productInfo = ChannelProductInfoBean(
                    productType,
                    channelProduct
                )
            }
        }
        return productInfo
    }

    /**
     * Copies the receipt's ids into `payStepData` before verifying, so analytics and callbacks
     * carry them. It is public, so a channel can also call it directly.
     */
    fun channelPurchaseResult(result: Result<VerifyResultReq>) {
        result.onSuccess {
            payStepData.payId = it.payId
            payStepData.orderId = it.orderId
            payStepData.chProductInfo = it.chProductInfo
            PayAnalytics.trackOrderStartGetSdkResult(payStepData)
            verifyResult(it)
        }.onFailure {
            // Exceptions other than CodeException map to code -1 with no message, and only an
            // InnerCodeException supplies a channel error code.
            val errorCode = if (it is CodeException) {
                it.code
            } else {
                -1
            }
            val errMsg = if (it is CodeException) {
                it.message
            } else {
                null
            }
            val channelErrCode = (it as? InnerCodeException)?.innerCode
            PayAnalytics.trackOrderStartGetSdkResult(payStepData, errorCode, channelErrCode, errMsg)
            payFailure(errorCode, channelErrCode, errMsg)
        }
    }

    /**
     * Same handling as `channelPurchaseResult`, but it tracks the retrieve step and sends no
     * analytics event on failure.
     */
    fun channelRetrieveResult(result: Result<VerifyResultReq>) {
        result.onSuccess {
            payStepData.chProductInfo = it.chProductInfo
            payStepData.payId = it.payId
            payStepData.orderId = it.orderId

            PayAnalytics.trackRetrieveOrderStart(payStepData)
            verifyResult(it)
        }.onFailure {
            val errorCode = if (it is CodeException) {
                it.code
            } else {
                -1
            }
            val errMsg = if (it is CodeException) {
                it.message
            } else {
                null
            }
            val channelErrCode = (it as? InnerCodeException)?.innerCode
            payFailure(errorCode, channelErrCode, errMsg)
        }
    }

    /**
     * Its result flows through `channelPurchaseResult`, and only `payFinally` clears the dialog,
     * the timer and the waiting pay id, so the flow ends only once this callback is invoked.
     */
    abstract fun channelPurchase(paymentRes: PaymentRes<PAYMENT_PARAMS>, purchaseCallback: PayInnerCallback<VerifyResultReq>)

    protected fun paySuccess(verifyRes: VerifyResultRes) {
        // Removes the pay id returned by the server rather than the one held in `payStepData`.
        payFinally(verifyRes.payId)

        // The result reaches the game as a JSONObject built from Gson's serialization of
        // `verifyRes`.
        YHPay.sharedInstance.payCallback?.onSuccess(payStepData, JSONObject(GsonUtils.toJson(verifyRes)))
    }

    protected fun payFailure(code: Int, channelErrCode: String?, msg: String?) {
        // Removes the waiting id held in `payStepData`.
        payFinally()
        YHPay.sharedInstance.payCallback?.onFailure(payStepData, code, channelErrCode, msg)
    }

    private fun paymentAPI(paymentReq: PaymentReq, paymentParamsType: Type): Observable<YHResponse<PaymentRes<PAYMENT_PARAMS>>> {
        // The timer is paused while the request runs and resumed in `doFinally`, which fires on
        // completion, error or dispose.
        interval.pause()

        return RxHttp.postJson(paymentAPI)
            .setBaseUrl(Constants.API.BASE_URL)
            .sign("3.0.20")
            .add("chAppId", chAppId)
            .add("roleId", YHPay.sharedInstance.roleId)
            .add("pId", YHSDK.sharedInstance().playerId)
            .addAll(GsonUtils.toJson(paymentReq))
            .addHeader("x-yh-meta-pay-transid", payStepData.transactionId)
            .toObservableYHRes<PaymentRes<PAYMENT_PARAMS>>(
                TypeToken.getParameterized(
                    PaymentRes::class.java,
                    paymentParamsType
                ).type
            )
            .retry(RETRY_TIMES) { t ->
                PayAnalytics.trackNetworkOrderFailed(payStepData, t)
                t !is YHDataCodeException
            }
            .doFinally {
                interval.resume()
            }
    }

    private fun verifyResultAPI(verifyResultReq: VerifyResultReq): Observable<YHResponse<VerifyResultRes>> {
        interval.pause()
        return RxHttp.postJson(verifyAPI)
            .setBaseUrl(Constants.API.BASE_URL)
            .sign("3.0.20")
            .add("chAppId", chAppId)
            .add("roleId", YHPay.sharedInstance.roleId)
            .add("pId", YHSDK.sharedInstance().playerId)
            .addAll(GsonUtils.toJson(verifyResultReq))
            .addHeader("x-yh-meta-pay-transid", payStepData.transactionId)
            .toObservable(YHResponseParser<VerifyResultRes>(typeOf<VerifyResultRes>().javaType))
            .retry(RETRY_TIMES) { t ->
                PayAnalytics.trackNetworkOrderFailed(payStepData, t)
                // Casts so the 6004 check below can read the business code; any other throwable
                // gives null there.
                val codeException = t as? CodeException
                // 错误码6004时等待5秒后重试
                if (codeException?.code == 6004) {
                    // Blocks the retrying thread for five seconds before resubscribing. These
                    // waits count against RETRY_TIMES, so at most three of them, 15 seconds, are
                    // added.
                    Thread.sleep(5000)
                    true
                } else {
                    // Other business errors stop at once; transport errors retry.
                    t !is YHDataCodeException
                }
            }
            .doFinally {
                interval.resume()
            }
    }

    /**
     * Created on first use, either at the start of `purchase` or at the first request's pause, and
     * the same instance is reused by that instance afterwards.
     */
    private val interval by lazy {
        Interval(1, 1, TimeUnit.SECONDS, YH_PAY_TIMEOUT).apply {
            finish { _, _ ->
                hideProgressUI()
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // LOADING UI
    // ////////////////////////////////////////////////////////////////////////////

    fun showProgressUI() {
        // Stops a second `purchase` call from stacking another dialog over the one still showing.
        if (progressUI?.isShowing == true) {
            return
        }

        // Attaches to whatever activity is on top at this moment.
        progressUI = ProgressUI(Component.ActivityManager.topActivity)
        progressUI?.show()
    }

    private fun hideProgressUI() {
        progressUI?.dismiss()
        // Cleared so the next `showProgressUI` builds a new dialog instead of reusing a dismissed
        // one.
        progressUI = null
    }

    // ////////////////////////////////////////////////////////////////////////////
    // PRIVATE FUNCTIONS
    // ////////////////////////////////////////////////////////////////////////////

    private fun verifyResult(verifyResultReq: VerifyResultReq) {
        payStepData.payId = verifyResultReq.payId
        payStepData.orderId = verifyResultReq.orderId
        PayAnalytics.trackOrderStartCheckLaunch(payStepData)
        // The server's productId, payId and orderId replace the values copied from the channel
        // receipt.
        verifyResultAPI(verifyResultReq).subscribe(object : HttpObserver<YHResponse<VerifyResultRes>>() {
            override fun onSuccess(response: YHResponse<VerifyResultRes>) {
                val verifyResultRes = response.data
                payStepData.productId = verifyResultRes.productId
                payStepData.payId = verifyResultRes.payId
                payStepData.orderId = verifyResultRes.orderId
                verifyResultRes.verifyResultReq = verifyResultReq
                // Channels implementing IPayComplete run `channelComplete` before success is
                // reported, and a failure there turns the whole payment into a failure.
                if (this@BasePayService is IPayComplete) {
                    channelComplete(verifyResultRes, object : PayInnerCallback<Unit> {
                        override fun onSuccess(data: Unit) {
                            PayAnalytics.trackOrderFinished(payStepData)
                            paySuccess(verifyResultRes)
                        }

                        override fun onFailure(errorCode: Int, channelErrorCode: String?, msg: String?) {
                            PayAnalytics.trackOrderFinished(payStepData, errorCode, channelErrorCode, msg)
                            payFailure(errorCode, channelErrorCode, msg)
                        }
                    })
                } else {
                    paySuccess(verifyResultRes)
                }
            }

            override fun onFailure(exception: HttpCodeException, errCode: Int, errMsg: String) {
                if (exception is YHDataCodeException) {
                    // For business code 6002, IPayComplete channels still get `channelComplete`.
                    // It receives a stub result holding the request's ids and empty strings, and
                    // the flow reports failure whatever `channelComplete` returns.
                    if (this@BasePayService is IPayComplete && exception.code == 6002) {
                        val data = VerifyResultRes(
                            verifyResultReq.payId ?: "",
                            verifyResultReq.orderId ?: "",
                            "",
                            "",
                            ""
                        )
                        data.verifyResultReq = verifyResultReq
                        channelComplete(data, object : PayInnerCallback<Unit> {
                            override fun onSuccess(data: Unit) {
                                PayAnalytics.trackOrderFinished(payStepData)
                                // `channelComplete` succeeded, but the original 6002 error is what
                                // gets reported.
                                payFailure(errCode, null, errMsg)
                            }

                            override fun onFailure(errorCode: Int, channelErrorCode: String?, msg: String?) {
                                PayAnalytics.trackOrderFinished(payStepData, errorCode, channelErrorCode, msg)
                                payFailure(errorCode, channelErrorCode, msg)
                            }
                        })
                    } else {
                        payFailure(errCode, null, errMsg)
                    }
                } else {
                    // Non-business failures use the same -1000 mapping as order creation.
                    payFailure(-1000, errCode.toString(), errMsg)
                }
            }
        })
    }

    /**
     * Shared ending for success and failure: clears the waiting id, removes the dialog and closes
     * the timer.
     */
    private fun payFinally(callbackPayId: String? = null) {
        PayOrderManager.sharedInstance.removeWaitingPayId(callbackPayId ?: payStepData.payId)
        hideProgressUI()

        interval.close()
    }

    /**
     * Looks up another service registered under this channel. A null result makes the caller's
     * `?.` skip that order, and the copy sets the channel id explicitly to this instance's.
     */
    private fun newPayInstance() = ServiceManager.get(BasePayService::class.java, channelId).apply {
        this?.payStepData = this@BasePayService.payStepData.copy(channelId = this@BasePayService.channelId)
    }

    /**
     * Forwards the channel's retrieve results unchanged to the given callback.
     */
    private fun channelRetrieveHook(product: String?, retrieveCallback: PayInnerCallback<List<VerifyResultReq>?>) {
        channelRetrieve(product, object : PayInnerCallback<List<VerifyResultReq>?> {
            override fun onSuccess(data: List<VerifyResultReq>?) {
                retrieveCallback.onSuccess(data)
            }

            override fun onFailure(errorCode: Int, channelErrorCode: String?, msg: String?) {
                retrieveCallback.onFailure(errorCode, channelErrorCode, msg)
            }
        })
    }

    // ////////////////////////////////////////////////////////////////////////////
    // API
    // ////////////////////////////////////////////////////////////////////////////

    abstract val chAppId: String

    /**
     * Relative path posted against Constants.API.BASE_URL to create the server order.
     */
    abstract val paymentAPI: String

    /**
     * Relative path posted against the same base URL to verify a channel receipt.
     */
    abstract val verifyAPI: String
}
