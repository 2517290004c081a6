/*
 * Activity that WeChat opens to deliver a result. On each create or new intent it hands the intent
 * to the WeChat API and finishes at once. Replies go to the handler set through setWxEventHandler,
 * or to a new WechatPay if none is set. The handler is cleared after one use.
 */
package com.yh.sdk.pay.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.secsdk.wechat.YHIWXAPIEventHandler

import kotlin.jvm.JvmStatic

class YHWXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var mApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dealIntent(intent)
        // 当处理完当前任务后，直接finish
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updates getIntent so it returns the latest delivery.
        setIntent(intent)
        dealIntent(intent)
        finish()
    }

    private fun dealIntent(intent: Intent) {
        val appId = DataManager.getString(Key.of("WechatAppId"), DataSource.INAPP)
        // Without an app ID the intent is not handled, so no handler is called.
        if (!appId.isNullOrEmpty()) {
            mApi = WXAPIFactory.createWXAPI(this, appId, true)
            mApi?.registerApp(appId)
            mApi?.handleIntent(intent, this)
        }
    }

    override fun onReq(baseReq: BaseReq) {
        (wxEventHandler ?: kotlin.runCatching { WechatPay() }.getOrNull())?.run {
            onReq(baseReq)
        }
        wxEventHandler = null
    }

    override fun onResp(baseResp: BaseResp) {
        (wxEventHandler ?: kotlin.runCatching { WechatPay() }.getOrNull())?.run {
            onResp(baseResp)
        }
        wxEventHandler = null
    }

    companion object {

        /**
         * Kept in the companion, so it holds one pending handler at a time and a later payment
         * replaces it.
         */
        private var wxEventHandler: YHIWXAPIEventHandler? = null

        @JvmStatic
        fun setWxEventHandler(handler: YHIWXAPIEventHandler?) {
            wxEventHandler = handler
        }
    }
}
