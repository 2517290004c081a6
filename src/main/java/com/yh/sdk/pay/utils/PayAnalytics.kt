/*
 * Reports each step of the payment flow to the analytics service as one named event with a
 * property map. Each public method reads fields from a PayStepData, adds the role id from YHPay
 * and, for some events, the region from YHSDK. All sends go through trackImmediately. The end and
 * failure reporters first send a retry-specific event when isRetrieve is true and then the general
 * one, so a retry produces two events per outcome. Success is encoded as code == 0, which is also
 * the default code wherever one is optional.
 */
package com.yh.sdk.pay.utils

import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.net.wrapper.exception.YHDataCodeException
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.spi.IAnalyticsService
import com.yh.sdk.pay.YHPay
import com.yh.sdk.pay.core.PayStepData

object PayAnalytics {

    /**
     * The channel product's id, currency and price are all null when chProductInfo is null; the
     * null values stay in the map rather than being removed.
     */
    fun trackRetrieveOrderStart(payStepData: PayStepData){ with(payStepData) {
        trackImmediately("yh_retrieve_order_start",
                mapOf(
                        "trans_id" to transactionId,
                        "type" to retrieveType,
                        "role_id" to YHPay.sharedInstance.roleId,
                        "order_id" to orderId,
                        "channel_product_id" to chProductInfo?.chProductId,
                        "currency_code" to chProductInfo?.currency,
                        "product_price" to chProductInfo?.price,
                        "channel_id" to channelId,
                        "pay_id" to payId,
                        "role_country_id" to YHSDK.sharedInstance().getRegion(),
                )
        )
    } }

    /**
     * Written as an extension so the caller's with-block receiver supplies the fields. It does
     * nothing unless isRetrieve is true. is_success comes from code: code 0 gives true, and -1000
     * gives false.
     */
    private fun PayStepData.trackRetrieveOrderEnd(code:Int, innerCode: String?, msg: String?){
        if(isRetrieve) {
            trackImmediately(
                "yh_retrieve_order_end",
                mapOf(
                    "is_success" to (code == 0),
                    "trans_id" to transactionId,
                    "total_time" to getTotalTime(),
                    "code" to code,
                    "inner_code" to innerCode,
                    "msg" to msg,
                    "role_id" to YHPay.sharedInstance.roleId,
                    "channel_id" to channelId,
                    "order_id" to orderId,
                    "pay_id" to payId,
                    "product_id" to productId,
                    "role_country_id" to YHSDK.sharedInstance().getRegion(),
                    "channel_product_id" to chProductInfo?.chProductId
                )
            )
        }
    }

    /**
     * Uses the same isRetrieve gate as the retrieve-end event, so a non-retry failure sends only
     * the general failure event.
     */
    private fun PayStepData.trackRetrieveOrderFailed(code:Int, innerCode: String?, msg: String?){
        if(isRetrieve)
        trackImmediately(
            "yh_retrieve_order_fail",
            mapOf(
                "code" to code,
                "inner_code" to innerCode,
                "msg" to msg,
                "trans_id" to transactionId,
                "total_time" to getTotalTime(),
                "role_id" to YHPay.sharedInstance.roleId,
                "order_id" to orderId,
                "pay_id" to payId,
                "channel_id" to channelId,
                "role_country_id" to YHSDK.sharedInstance().getRegion(),
                "channel_product_id" to chProductInfo?.chProductId
            )
        )
    }

    fun trackOrderStart(payStepData: PayStepData) { with(payStepData) {
        trackImmediately(
            "yh_order_start",
            mapOf(
                "channel_id" to channelId,
                "trans_id" to transactionId,
                "product_id" to productId,
                "role_id" to YHPay.sharedInstance.roleId,
                "role_country_id" to YHSDK.sharedInstance().getRegion()
            )
        )
    } }

    /**
     * With only payStepData given, this reports code 0, null innerCode and msg, and is_success
     * true.
     */
    fun trackOrderEnd(payStepData: PayStepData, 
        code: Int = 0,
        innerCode: String? = null,
        msg: String? = null
    ) { with(payStepData) {
        // Runs before the general event, so a retry flow sends yh_retrieve_order_end and then
        // yh_order_end; for a non-retry flow it adds nothing.
        trackRetrieveOrderEnd(code, innerCode, msg)
        trackImmediately(
            "yh_order_end",
            mapOf(
                "is_success" to (code == 0),
                "is_retry" to isRetrieve,
                "code" to code,
                "inner_code" to innerCode,
                "msg" to msg,
                "trans_id" to transactionId,
                "total_time" to getTotalTime(),
                "role_id" to YHPay.sharedInstance.roleId,
                "order_id" to orderId,
                "pay_id" to payId,
                "product_id" to productId,
                "channel_id" to channelId,
                "role_country_id" to YHSDK.sharedInstance().getRegion()
            )
        )
    } }

    fun trackNetworkOrderFailed(payStepData: PayStepData, throwable: Throwable){ with(payStepData) {
        // Only a YHDataCodeException supplies the reported code; any other throwable, such as an
        // IOException from a timeout, is reported as -1000.
        val code = (throwable as? YHDataCodeException)?.code ?: -1000
        // innerCode is the CodeException's code as text, and msg is its message; both stay null
        // for throwables that are not CodeException.
        val innerCode = (throwable as? CodeException)?.code?.toString()
        val msg = (throwable as? CodeException)?.message
        // this is the with-block receiver, so the same payStepData is passed into
        // trackOrderFailed.
        trackOrderFailed(this, code, innerCode, msg)
    } }

    /**
     * code has no default, so callers must always state the failure code; innerCode and msg may be
     * left null.
     */
    fun trackOrderFailed(payStepData: PayStepData, 
        code: Int,
        innerCode: String? = null,
        msg: String? = null
    ) { with(payStepData) {
        // Must come first to keep the retry-specific failure event ahead of yh_order_fail,
        // matching the ordering in trackOrderEnd.
        trackRetrieveOrderFailed(code, innerCode, msg)
        trackImmediately(
            "yh_order_fail",
            mapOf(
                "is_retry" to isRetrieve,
                "code" to code,
                "inner_code" to innerCode,
                "msg" to msg,
                "trans_id" to transactionId,
                "total_time" to getTotalTime(),
                "role_id" to YHPay.sharedInstance.roleId,
                "order_id" to orderId,
                "pay_id" to payId,
                "product_id" to productId,
                "channel_id" to channelId,
                "role_country_id" to YHSDK.sharedInstance().getRegion()
            )
        )
    } }

    /**
     * Sends only channel, transaction, product and role ids; unlike later steps, it includes no
     * pay_id or order_id.
     */
    fun trackStartPayment(payStepData: PayStepData){ with(payStepData) {
        trackImmediately(
            "yh_order_start_get_payid",
            mapOf(
                "channel_id" to channelId,
                "trans_id" to transactionId,
                "product_id" to productId,
                "role_id" to YHPay.sharedInstance.roleId,
            )
        )
    } }

    /**
     * Includes the channel product's id, currency and price next to pay_id; those three are null
     * when chProductInfo is null.
     */
    fun trackOrderStartSdkPay(payStepData: PayStepData) { with(payStepData) {
        trackImmediately(
            "yh_order_start_sdkpay",
            mapOf(
                "role_id" to YHPay.sharedInstance.roleId,
                "trans_id" to transactionId,
                "channel_id" to channelId,
                "product_id" to productId,
                "channel_product_id" to chProductInfo?.chProductId,
                "currency_code" to chProductInfo?.currency,
                "product_price" to chProductInfo?.price,
                "pay_id" to payId
            )
        )
    } }

    /**
     * is_success is derived from code as in trackOrderEnd, and the defaults report a success, but
     * no retry-specific event is sent here.
     */
    fun trackOrderStartGetSdkResult(payStepData: PayStepData, 
        code: Int = 0,
        innerCode: String? = null,
        msg: String? = null
    ) { with(payStepData) {
        trackImmediately(
            "yh_order_start_get_sdk_result",
            mapOf(
                "role_id" to YHPay.sharedInstance.roleId,
                "trans_id" to transactionId,
                "channel_id" to channelId,
                "order_id" to orderId,
                "pay_id" to payId,
                "is_success" to (code ==  0),
                "code" to code,
                "inner_code" to innerCode,
                "msg" to msg,
                "is_retry" to isRetrieve
            )
        )
    } }

    fun trackOrderStartCheckLaunch(payStepData: PayStepData) { with(payStepData) {
        trackImmediately(
            "yh_order_start_check_launch",
            mapOf(
                "role_id" to YHPay.sharedInstance.roleId,
                "trans_id" to transactionId,
                "channel_id" to channelId,
                "product_id" to productId,
                "order_id" to orderId,
                "pay_id" to payId,
                "is_retry" to isRetrieve
            )
        )
    } }

    /**
     * Unlike the end and failure events, this one has no is_success key or timing, so the outcome
     * is carried only by code.
     */
    fun trackOrderFinished(payStepData: PayStepData, 
        code: Int = 0,
        innerCode: String? = null,
        msg: String? = null
    ) { with(payStepData) {
        trackImmediately(
            "yh_order_finished",
            mapOf(
                "role_id" to YHPay.sharedInstance.roleId,
                "code" to code,
                "inner_code" to innerCode,
                "msg" to msg,
                "trans_id" to transactionId,
                "channel_id" to channelId,
                "product_id" to productId,
                "order_id" to orderId,
                "pay_id" to payId,
                "is_retry" to isRetrieve
            )
        )
    } }

    /**
     * Carries only channel, role and transaction ids plus the given code, with no order, pay or
     * product fields.
     */
    fun trackOrderStartCallback(payStepData: PayStepData, code: Int) { with(payStepData) {
        trackImmediately(
            "yh_order_start_callback",
            mapOf(
                "channel_id" to channelId,
                "role_id" to YHPay.sharedInstance.roleId,
                "trans_id" to transactionId,
                "code" to code,
            )
        )
    } }



    /**
     * If ServiceManager has no IAnalyticsService, the safe call skips the send, and the event is
     * dropped without error or retry.
     */
    private fun trackImmediately(event:String, properties:Map<String,Any?>? = null){
        ServiceManager.get(IAnalyticsService::class.java)?.trackImmediately(event, properties)
    }
}
