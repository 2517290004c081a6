/*
 * Starts a payment through the WeChat open SDK and turns the WeChat app's reply into a payment
 * result. Construction reads the app ID and requires the WeChat client to be installed, throwing
 * CodeException otherwise, so a thrown constructor means this channel cannot be used.
 * channelPurchase builds a PayReq from the server's payment data, registers this instance with
 * YHWXPayEntryActivity, and sends the request. The reply arrives later through onResp, which
 * passes either a success carrying payId or a failure to channelPurchaseResult.
 */
package com.yh.sdk.pay.wechat

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.pay.bean.PaymentRes
import com.yh.sdk.pay.bean.VerifyResultReq
import com.yh.sdk.pay.callback.InnerCodeException
import com.yh.sdk.pay.callback.PayInnerCallback
import com.yh.sdk.pay.core.BasePayService
import com.yh.sdk.pay.utils.PayUtils
import com.yh.sdk.pay.wechat.bean.WechatPaymentData
import com.yh.secsdk.wechat.YHIWXAPIEventHandler

@ServiceAnno(name = ["wechat_app"], value = [BasePayService::class])
class WechatPay : BasePayService<WechatPaymentData>(), YHIWXAPIEventHandler {

    companion object {
        const val YHSDK_PREFIX_TRANSACTION = "YHPAY-"
    }

    override val paymentAPI = "/apis/v2/wechat_app/payment"
    override val verifyAPI = "/apis/v2/wechat_app/verifyOrder"

    /**
     * Evaluated during construction; a null or empty value throws CodeException with code -3
     * before the WeChat API object is created.
     */
    override val chAppId = DataManager.getString(Key.of("WechatAppId"), DataSource.INAPP).run {
        if (this.isNullOrEmpty()) {
            throw CodeException(-3, "Wechat's appId is empty")
        } else {
            this
        }
    }

    /**
     * Property initializers run in declaration order, so this must stay below chAppId or it would
     * read an uninitialized value.
     */
    private val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(YHSDK.sharedInstance().application, chAppId, true).apply {
        registerApp(chAppId)
    }


    init {
        // 检测是否安装了Wechat 客户端
        if (iwxapi?.isWXAppInstalled != true) {
            throw CodeException(-1002, "Not install Wechat")
        }
    }

    override fun channelPurchase(
        paymentRes: PaymentRes<WechatPaymentData>,
        purchaseCallback: PayInnerCallback<VerifyResultReq>
    ) {
        val payId = paymentRes.payId
        val wechatData = paymentRes.paramsMap
        val req = PayReq().apply {
            appId = wechatData.appid
            partnerId = wechatData.partnerid
            prepayId = wechatData.prepayId
            packageValue = wechatData.`package`
            nonceStr = wechatData.noncestr
            timeStamp = wechatData.timestamp
            sign = wechatData.sign
            extData = wechatData.developerPayload
            // The prefix plus payId, for example "YHPAY-42" for payId 42, tags this request.
            transaction = YHSDK_PREFIX_TRANSACTION + payId
            options = PayReq.Options().apply {
                // Tells WeChat to return the result to YHWXPayEntryActivity.
                callbackClassName = "com.yh.sdk.pay.wechat.YHWXPayEntryActivity"
            }
        }
        // Set before sendReq so the entry activity routes the reply to this instance, which holds
        // the pending purchase, instead of a fresh one.
        YHWXPayEntryActivity.Companion.setWxEventHandler(this)
        // 进行wechat 支付
        val isSuccess = iwxapi?.sendReq(req) ?: false
        // Only a rejected send is reported here; a sent request reports its outcome later through
        // onResp.
        if (!isSuccess) {
            purchaseCallback.onFailure(-1009, null, null)
        }
    }

    override fun onResp(baseResp: BaseResp): Boolean {
        return when (baseResp.type) {
            ConstantsAPI.COMMAND_PAY_BY_WX -> {
                // 返回值在ExtData中，extData字段需要解析
                when {
                    // A user cancel maps to code -2, with WeChat's error code kept as innerCode.
                    BaseResp.ErrCode.ERR_USER_CANCEL == baseResp.errCode -> {
                        channelPurchaseResult(
                            Result.failure(
                                InnerCodeException(
                                    code = -2,
                                    innerCode = baseResp.errCode.toString(),
                                    msg = baseResp.errStr,
                                )
                            )
                        )
                    }

                    BaseResp.ErrCode.ERR_OK == baseResp.errCode -> {
                        // extData is parsed as a query string, so "payId=42&x=1" yields "42", and
                        // a missing payId key yields null.
                        val extData =
                            PayUtils.parseQueryStr((baseResp as PayResp).extData)["payId"]
                        val verifyReq = VerifyResultReq(extData, null)
                        channelPurchaseResult(Result.success(verifyReq))
                    }

                    else -> {
                        channelPurchaseResult(
                            Result.failure(
                                InnerCodeException(
                                    code =  -1001,
                                    innerCode = baseResp.errCode.toString(),
                                    msg = baseResp.errStr,
                                )
                            )
                        )
                    }
                }
                // True marks a pay response as handled; every other response type returns false.
                true
            }

            else ->
                false
        }
    }

    override fun onReq(baseReq: BaseReq): Boolean {
        return false
    }
}
