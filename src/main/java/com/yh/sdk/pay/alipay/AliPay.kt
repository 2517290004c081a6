/*
 * Runs an Alipay app payment as one BasePayService channel. The constructor reads the Alipay app
 * id from in-app data and refuses to build the service without it. channelPurchase then passes the
 * order string from PaymentRes to the Alipay SDK on the top activity. It maps the returned
 * resultStatus onto the inner callback: success, waiting and unknown statuses all hand back the
 * payId for verification, and cancel or anything else reports a failure code.
 */
package com.yh.sdk.pay.alipay

import com.alipay.sdk.app.PayTask
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.pay.alipay.bean.AliPayRes
import com.yh.sdk.pay.alipay.bean.AliPaymentData
import com.yh.sdk.pay.alipay.constants.AliPayCode.StatusCode
import com.yh.sdk.pay.bean.PaymentRes
import com.yh.sdk.pay.bean.VerifyResultReq
import com.yh.sdk.pay.callback.PayInnerCallback
import com.yh.sdk.pay.core.BasePayService

@ServiceAnno(name = ["alipay_app"], value = [BasePayService::class])
class AliPay : BasePayService<AliPaymentData>() {

    override val paymentAPI: String = "/apis/v2/alipay_app/payment"
    override val verifyAPI: String = "/apis/v2/alipay_app/verifyOrder"
    override val chAppId: String

    init {
        DataManager.getString(Key.of("AliPayAppId"), DataSource.INAPP).let {
            if (it.isNullOrEmpty()) {
                // A null or empty app id aborts construction with code -3, so the service never
                // exists half-configured.
                throw CodeException(-3, "Alipay's appId is empty")
            }
            chAppId = it
        }
    }

    override fun channelPurchase(
        paymentRes: PaymentRes<AliPaymentData>,
        purchaseCallback: PayInnerCallback<VerifyResultReq>
    ) {
        val payTask = PayTask(Component.ActivityManager.getTopActivity())
        // newInstance returns null when the SDK map has no resultStatus, so the when below sees
        // null and takes the else branch.
        val payRes = AliPayRes.newInstance(payTask.payV2(paymentRes.paramsMap.orderStr, true))
        when (payRes?.resultStatus) {
            StatusCode.SUCCESS -> {
                purchaseCallback.onSuccess(VerifyResultReq(paymentRes.payId, null))
            }
            // 8000 and 6004 mean no final result yet, so they are passed on like success and left
            // for verification against the payId.
            StatusCode.WAITING_RESULT, StatusCode.UNKNOWN_RESULT -> {
                purchaseCallback.onSuccess(VerifyResultReq(paymentRes.payId, null))
            }
            StatusCode.CANCEL -> {
                // payRes cannot be null here because its status just matched CANCEL; cancel
                // reports -2 instead of the generic -1001.
                purchaseCallback.onFailure(-2, payRes!!.resultStatus, "memo: ${payRes.memo}, result: ${payRes.result}")
            }
            else ->
                purchaseCallback.onFailure(-1001, payRes?.resultStatus, "memo: ${payRes?.memo}, result: ${payRes?.result}")

        }
    }
}
