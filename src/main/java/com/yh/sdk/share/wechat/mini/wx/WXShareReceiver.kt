/*
 * Receives broadcasts that carry WeChat's callback intent and passes the decoded request or
 * response to one handler held in a static field. BaseWechatShare sets that handler after WeChat
 * accepts a request. onReceive unwraps "origin_intent", builds an IWXAPI from the stored app id
 * and lets it call onReq or onResp. When the handler reports that it consumed the event, the field
 * is cleared and the broadcast is aborted.
 */
package com.yh.sdk.share.wechat.mini.wx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.secsdk.wechat.YHIWXAPIEventHandler

class WXShareReceiver : BroadcastReceiver(), IWXAPIEventHandler {
    companion object {
        /**
         * Holds one handler at a time; a later call replaces the earlier one.
         */
        private var wxEventHandler: YHIWXAPIEventHandler? = null

        @JvmStatic
        fun setWxEventHandler(handler: YHIWXAPIEventHandler?) {
            wxEventHandler = handler
        }
    }

    private var mApi: IWXAPI? = null

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra, or one that is not an Intent, becomes null and is passed as is to
        // handleIntent.
        val originIntent = intent.getParcelableExtra<Parcelable>("origin_intent") as? Intent
        val wechatAppId = try {
            DataManager.getString(Key.of("WechatAppId"), DataSource.INAPP)
        } catch (any: Throwable) {
            null
        }
        // Without an app id nothing is dispatched, and the handler stays set.
        if (!wechatAppId.isNullOrEmpty()) {
            mApi = WXAPIFactory.createWXAPI(context, wechatAppId, true)
            mApi?.registerApp(wechatAppId)
            mApi?.handleIntent(originIntent, this)
        }
    }

    override fun onReq(baseReq: BaseReq) {
        wxEventHandler?.let {
            if (it.onReq(baseReq)) {
                wxEventHandler = null
                // Stops this ordered broadcast from reaching receivers after this one.
                abortBroadcast()
            }
        }
    }

    override fun onResp(baseResp: BaseResp) {
        wxEventHandler?.let {
            if (it.onResp(baseResp)) {
                wxEventHandler = null
                abortBroadcast()
            }
        }
    }
}
