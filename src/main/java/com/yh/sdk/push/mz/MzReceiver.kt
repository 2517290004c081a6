/*
 * Receives Meizu push events and passes them on. Registration results go to the callback stored by
 * MzPushManager.register. Notifications that arrive or are clicked become PushMessage JSON, which
 * is handed to the receive or click callback held by PushManagerImpl. Unregister, switch, tag and
 * alias results are ignored.
 */
package com.yh.sdk.push.mz

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.push.entity.PushMessage
import com.yh.sdk.push.manager.PushManagerImpl

import org.json.JSONObject

class MzReceiver : MzPushMessageReceiver() {

    companion object {

        /**
         * Kept in the companion object, so one callback is shared by every receiver instance. Each
         * call to the setter replaces the previous callback, and results that arrive before any
         * call are dropped.
         */
        private var onTokenReceivedCallback: InnerCallback<String>? = null

        fun setOnTokenReceivedCallback(callback: InnerCallback<String>) {
            onTokenReceivedCallback = callback
        }

    }

    override fun onRegisterStatus(context: Context, status: RegisterStatus) {
        // The code is compared as a string, and only "200" counts as success. Any other code, for
        // example "500", gives onFailure(-3006, {"code":"500","message":...}).
        if (status.code == "200") {
            onTokenReceivedCallback?.onSuccess(status.pushId)
        } else {
            // registration failed: report the push service's code and message
            onTokenReceivedCallback?.onFailure(-3006, JSONObject().apply {
                put("code", status.code)
                put("message", status.message)
            }.toString())
        }
    }

    override fun onUnRegisterStatus(context: Context, status: UnRegisterStatus) {

    }

    override fun onPushStatus(context: Context, status: PushSwitchStatus) {

    }

    override fun onSubTagsStatus(context: Context, status: SubTagsStatus) {

    }

    override fun onSubAliasStatus(context: Context, status: SubAliasStatus) {

    }

    override fun onNotificationArrived(context: Context, message: MzPushMessage) {
        super.onNotificationArrived(context, message)
        val pushMessage = PushMessage().apply {
            title = message.title
            body = message.content
            // The self-defined content string is parsed into a Map<String, String> by building a
            // parameterized Gson type.
            extra = GsonUtils.getObject(message.selfDefineContentString,
                    TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type)
        }
        // The safe call means that when no receive callback is set, the message is built and then
        // discarded.
        PushManagerImpl.getInstance().onReceiveMessageCallback?.accept(pushMessage.toJSONObject())
    }

    override fun onNotificationClicked(context: Context, message: MzPushMessage) {
        super.onNotificationClicked(context, message)
        val pushMessage = PushMessage().apply {
            title = message.title
            body = message.content
            extra = GsonUtils.getObject(message.selfDefineContentString,
                    TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type)
        }
        // The conversion is the same as in onNotificationArrived, but the result goes to the click
        // callback.
        PushManagerImpl.getInstance().onClickMessageCallback?.accept(pushMessage.toJSONObject())
    }

}
