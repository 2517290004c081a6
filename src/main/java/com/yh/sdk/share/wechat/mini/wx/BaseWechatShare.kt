/*
 * Connects the SDK's mini-program share and launch calls to the WeChat OpenSDK, and reports each
 * outcome through the inherited callback as a ShareResult code. Construction reads the WeChat app
 * id, then creates and registers the IWXAPI. It throws a CodeException if the id is empty or
 * WeChat is not installed, so no instance exists without a usable API. share converts the
 * thumbnail off the UI thread and builds the message on the UI thread, while launch builds its
 * request directly. Both go through a sendReq overload that, once WeChat accepts the request,
 * registers this object with WXShareReceiver so that WeChat's later reply reaches onResp.
 */
package com.yh.sdk.share.wechat.mini.wx

import android.util.Log
import bolts.Task
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.spi.IAnalyticsService
import com.yh.sdk.share.wechat.mini.bean.ShareResult
import com.yh.sdk.share.wechat.mini.bean.YhLaunchMiniAppContent
import com.yh.sdk.share.wechat.mini.bean.YhShareContent
import com.yh.sdk.share.wechat.mini.bean.YhShareMiniAppContent
import com.yh.sdk.share.wechat.mini.interfaze.ILaunchMiniApp
import com.yh.sdk.share.wechat.mini.interfaze.IShareMiniApp
import com.yh.sdk.share.wechat.mini.spi.BaseShareService
import com.yh.sdk.share.wechat.mini.util.ShareUtils
import com.yh.secsdk.wechat.YHIWXAPIEventHandler

abstract class BaseWechatShare : BaseShareService(), ILaunchMiniApp, IShareMiniApp, YHIWXAPIEventHandler {

    companion object {
        /**
         * Tags every transaction this class builds; onResp uses the prefix to recognise its own
         * send-message responses.
         */
        const val YHSDK_PREFIX_TRANSACTION = "YHSHARE-"
    }

    /**
     * Assigned once in init and used by both sendReq overloads.
     */
    private val iwxapi: IWXAPI

    init {
        // Any exception while reading the key is treated the same as a missing id.
        val wechatAppId = try {
            DataManager.getString(Key.of("WechatAppId"), DataSource.INAPP)
        } catch (any: Throwable) {
            null
        }
        if (wechatAppId.isNullOrEmpty()) {
            throw CodeException(-2010, "Wechat's appId is empty")
        }

        iwxapi = WXAPIFactory.createWXAPI(YHSDK.sharedInstance().application, wechatAppId, true)
        iwxapi?.registerApp(wechatAppId)
        // Throwing here makes construction fail on devices without WeChat, with code -2001.
        if (iwxapi != null && !iwxapi.isWXAppInstalled) {
            throw CodeException(-2001, "Not install WeChat")
        }
    }

    override fun share(content: YhShareMiniAppContent) {
        // The thumbnail is converted on a background thread, and the continuation below runs on
        // the UI thread.
        Task.callInBackground<ByteArray> {
            ShareUtils.thumbBigToByteArray(content.thumb)
        }.continueWith({ task ->
            if (task.isFaulted || task.result == null) {
                callback.onSharedFinish(ShareResult(-2007, Log.getStackTraceString(task.error)))
                return@continueWith
            }

            val wxMiniProgramObject = WXMiniProgramObject()
            wxMiniProgramObject.userName = content.miniId
            wxMiniProgramObject.path = content.link
            // An empty link gives a webpageUrl of a single space; otherwise it equals path.
            wxMiniProgramObject.webpageUrl = if (content.link.isEmpty()) " " else content.link
            // "test" maps to 1 and "preview" to 2; every other value, including unknown strings,
            // falls back to 0.
            when(content.miniType) {
                "test" -> wxMiniProgramObject.miniprogramType = 1
                "preview" -> wxMiniProgramObject.miniprogramType = 2
                else -> wxMiniProgramObject.miniprogramType = 0
            }

            val wxMediaMessage = WXMediaMessage(wxMiniProgramObject)
            wxMediaMessage.title = content.title
            wxMediaMessage.description = content.desc
            wxMediaMessage.thumbData = task.result

            // For shareId "s1" the transaction is "YHSHARE-s1-miniapp".
            sendReq(wxMediaMessage, content,  buildTransaction(content.shareId,"miniapp"))

        }, Task.UI_THREAD_EXECUTOR)

    }

    override fun launch(content: YhLaunchMiniAppContent) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = content.miniId
        req.path = content.link
        when(content.miniType) {
            "test" -> req.miniprogramType = 1 // 小程序版本，测试版
            "preview" -> req.miniprogramType = 2 // 小程序版本，预览版
            else -> req.miniprogramType = 0 // 小程序版本，正式版
        }
        // Uses the overload that takes shareId, so the analytics event below carries it.
        sendReq(req, content.shareId, buildTransaction(content.shareId, "miniapp"))
    }

    /**
     * Only "WeChat" and "Timeline" set a scene; any other platform leaves scene as the request's
     * default.
     */
    protected fun sendReq(msg: WXMediaMessage, content: YhShareContent, transaction: String?) {
        val req = SendMessageToWX.Req()
        req.message = msg
        req.transaction = transaction
        when (content.platform) {
            "WeChat" -> {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            "Timeline" -> {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
        }

        // 调起微信app 做分享
        if (iwxapi.sendReq(req)) {
            // The handler is registered only after WeChat accepts the request; a rejected send
            // reports -2011 at once and nothing waits for a reply.
            WXShareReceiver.setWxEventHandler(this)
        } else {
            callback.onSharedFinish(ShareResult(-2011))
        }
    }

    protected fun sendReq(req: WXLaunchMiniProgram.Req, shareId: String, transaction: String?) {
        req.transaction = transaction

        val sendReq = iwxapi.sendReq(req)
        if (sendReq) {
            WXShareReceiver.setWxEventHandler(this)
        } else {
            callback.onSharedFinish(ShareResult(-2011))
        }

        // The event is tracked on both outcomes, but only when an analytics service is registered;
        // its code mirrors the callback (0 or -2011).
        ServiceManager.get(IAnalyticsService::class.java)?.track("launch_mini_check_ret", mapOf<String, Any?>(
            "is_success" to sendReq,
            "code" to if (sendReq) 0 else -2011,
            "msg" to null,
            "share_id" to shareId
        ))
    }

    protected fun buildTransaction(shareId: String, type: String): String {
        return "${YHSDK_PREFIX_TRANSACTION}${shareId}-${type}"
    }

    /**
     * Returning false leaves this object registered in WXShareReceiver.
     */
    override fun onReq(baseReq: BaseReq): Boolean {
        return false
    }

    override fun onResp(baseResp: BaseResp): Boolean {
        // Launch responses are accepted without a transaction check, but send-message responses
        // must carry the YHSHARE- prefix.
        if (baseResp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The cast relies on the type check above.
                    val resp = baseResp as WXLaunchMiniProgram.Resp
                    callback?.let {
                        val result = ShareResult(0)
                        // WeChat's extMsg is passed to the caller as the result data.
                        result.setData(resp.extMsg)
                        it.onSharedFinish(result)
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    callback?.onSharedFinish(ShareResult(-2005))
                }
                else -> {
                    callback?.onSharedFinish(ShareResult(-2006, "errorCode: ${baseResp.errCode}, errorMessage: ${baseResp.errStr}"))
                }
            }

            // Returning true makes WXShareReceiver clear its handler and abort the broadcast.
            return true
        } else if (baseResp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && baseResp.transaction?.startsWith(YHSDK_PREFIX_TRANSACTION) == true) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    callback?.onSharedFinish(ShareResult(0))
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    callback?.onSharedFinish(ShareResult(-2005))
                }
                else -> {
                    callback?.onSharedFinish(ShareResult(-2006, "errorCode: ${baseResp.errCode}, errorMessage: ${baseResp.errStr}"))
                }
            }

            return true
        }

        // Responses of any other type, or without the prefix, leave the handler registered for a
        // later reply.
        return false
    }
}
