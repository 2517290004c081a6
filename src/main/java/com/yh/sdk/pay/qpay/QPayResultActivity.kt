/*
 * Receives the return from the QQ app, builds an open API from the stored app id to parse the
 * intent, and finishes at once. A PayResponseV2 goes to the listener set by QPay.channelPurchase.
 * The listener is used once and then cleared.
 */
package com.yh.sdk.pay.qpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.base.BaseResponse
import com.tencent.mobileqq.openpay.data.pay.PayResponseV2

internal class QPayResultActivity : Activity(), IOpenApiListener {

    private var openApi: IOpenApi? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //从QQ返回时，应用将会直接调到这里
        var qpayAppId = QPay.qPayAppId
        // Without an app id, openApi stays null, the intent is not parsed, and the activity still
        // finishes.
        if (!qpayAppId.isNullOrEmpty()) {
            openApi = OpenApiFactory.getInstance(
                this, qpayAppId
            )
            openApi?.handleIntent(this.intent, this)
        }

        finish()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The latest intent is stored before it is parsed; openApi is reused from onCreate and is
        // null if no app id was found there.
        setIntent(intent)
        openApi?.handleIntent(intent, this)
        finish()
    }

    override fun onOpenResponse(res: BaseResponse?) {
        var response = res ?: return
        when (response) {
            is PayResponseV2 -> {
                var listener = qPayApiListener
                if (listener == null) {
                    // With no registered listener, a fresh QPay is built; if its constructor
                    // throws, for example because QQ is not installed, getOrNull returns null and
                    // the response is dropped.
                    listener = runCatching { QPay() }.getOrNull()
                }
                listener?.onOpenResponse(response)
                // Clearing the listener keeps a finished payment's QPay from receiving a later
                // payment's result.
                qPayApiListener = null
            }
        }

    }

    companion object {
        private var qPayApiListener: IOpenApiListener? = null
        @JvmStatic
        fun setQPayApiListener(listener: IOpenApiListener?) {
            qPayApiListener = listener
        }
    }
}
