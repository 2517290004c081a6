/*
 * Pays through the QQ wallet app as the payment service registered under the name "qpay".
 * Construction reads the QQ app id and callback scheme from in-app data and fails fast when either
 * is missing, QQ is not installed or QQ lacks the pay_v2 API. channelPurchase copies the payment
 * parameters into a QQ pay request and hands it to the QQ open API. QQ later reopens
 * QPayResultActivity, which forwards the result to onOpenResponse, and that passes a success or
 * failure to channelPurchaseResult.
 */
package com.yh.sdk.pay.qpay

import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.base.BaseResponse
import com.tencent.mobileqq.openpay.data.pay.PayApiV2
import com.tencent.mobileqq.openpay.data.pay.PayResponseV2
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.pay.bean.PaymentReq
import com.yh.sdk.pay.bean.PaymentRes
import com.yh.sdk.pay.bean.VerifyResultReq
import com.yh.sdk.pay.callback.InnerCodeException
import com.yh.sdk.pay.callback.PayInnerCallback
import com.yh.sdk.pay.core.BasePayService
import com.yh.sdk.pay.qpay.bean.QPayPaymentReq
import com.yh.sdk.pay.qpay.bean.QPaymentData
import com.yh.sdk.pay.utils.PayUtils

@ServiceAnno(value = [BasePayService::class], name = ["qpay"])
internal class QPay : BasePayService<QPaymentData>(), IOpenApiListener {

    override val paymentAPI: String = "/apis/v2/wechat_qpay/payment"
    override val verifyAPI: String = "/apis/v2/wechat_qpay/verifyOrder"
    override fun getPaymentReq(): PaymentReq = QPayPaymentReq(qPayAppScheme)

    /**
     * A null or empty stored app id throws CodeException -3, so the instance cannot be built
     * before any QQ call is made.
     */
    override val chAppId: String = qPayAppId.takeIf {
        !it.isNullOrEmpty()
    } ?: throw CodeException(
        -3,
        "QQ's appId is empty"
    )
    /**
     * Same check for the scheme: a null or empty value aborts construction with -3.
     */
    private var appIdScheme: String = qPayAppScheme.takeIf {
        !it.isNullOrEmpty()
    } ?: throw CodeException(
        -3,
        "QQ's scheme is empty"
    )

    private val openApi: IOpenApi

    companion object {
        const val YHSDK_PREFIX_TRANSACTION = "YHPAY-"
        /**
         * These getters query DataManager on every access, so a newly stored value is seen without
         * rebuilding anything.
         */
        val qPayAppId: String?
            get() = DataManager.getString(Key.of("QPayAppId"), DataSource.INAPP)

        val qPayAppScheme: String?
            get() = DataManager.getString(Key.of("QPayScheme"), DataSource.INAPP)
    }

    /**
     * Initializers run in declaration order, so chAppId has already been validated when
     * getInstance uses it; a missing QQ app throws -1002, a missing pay_v2 API throws -1003.
     */
    init {
        openApi = OpenApiFactory.getInstance(Component.getApplication(), chAppId)
        if (!openApi.isMobileQQInstalled) {
            throw CodeException(-1002, "Not install QQ")
        }
        if (!openApi.isMobileQQSupportApi("pay_v2")) {
            throw CodeException(-1003, "Not Support Pay")
        }
    }

    override fun channelPurchase(
        paymentRes: PaymentRes<QPaymentData>,
        purchaseCallback: PayInnerCallback<VerifyResultReq>
    ) {
        val payId = paymentRes.payId
        val paramsMap = paymentRes.paramsMap
        val payApi = PayApiV2().apply {
            partnerId = paramsMap.partnerid
            prepayId = paramsMap.prepayId
            nonceStr = paramsMap.noncestr
            timeStamp = paramsMap.timestamp
            packageValue = paramsMap.`package`
            sign = paramsMap.sign

            appId = paramsMap.appid
            qqSign = paramsMap.qqSign
            qqSignType = paramsMap.qqSignType
            packageName = Component.getApplication().packageName
            extData = paramsMap.developerPayload
            callbackScheme = paramsMap.callbackScheme
            // The transaction id prefixes the payId, e.g. payId 42 becomes "YHPAY-42".
            transaction = "${YHSDK_PREFIX_TRANSACTION}${payId}"
        }
        // The listener must be registered before execApi, because QQ reports back through the
        // result activity, which needs this instance to route the response.
        QPayResultActivity.setQPayApiListener(this)
        // Invalid parameters report -1008 and a rejected launch reports -1009; a successful launch
        // reports nothing here, since the outcome arrives later in onOpenResponse.
        if (payApi.checkParams()) {
            if (!openApi.execApi(payApi)) {
                purchaseCallback.onFailure(-1009, null, null)
            }
        } else {
            purchaseCallback.onFailure(-1008, null, null)
        }
    }

    override fun onOpenResponse(response: BaseResponse?) {
        if (response is PayResponseV2) {
            if (response.isSuccess) {
                // The payId key is read from extData, which QQ echoes back from the
                // developerPayload set in channelPurchase; if the key is absent, the cast to
                // String? yields null.
                val payId = PayUtils.parseQueryStr(response.extData)["payId"]
                channelPurchaseResult(Result.success(VerifyResultReq(payId as String?, null)))
            } else {
                // -11001: payment cancelled by the user
                if (response.retCode == -11001) {
                    // A cancel maps to -2 and every other failure maps to -1001, each keeping QQ's
                    // code as a string. A response that is not a PayResponseV2 is ignored.
                    channelPurchaseResult(
                        Result.failure(
                            InnerCodeException(
                                -2,
                                response.retCode.toString(),
                                response.retMsg
                            )
                        )
                    )
                } else {
                    channelPurchaseResult(
                        Result.failure(
                            InnerCodeException(
                                -1001,
                                response.retCode.toString(),
                                response.retMsg
                            )
                        )
                    )
                }
            }
        }
    }
}
