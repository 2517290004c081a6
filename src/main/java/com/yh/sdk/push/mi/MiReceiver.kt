/*
 * Turns Xiaomi push broadcasts into SDK events. Arrived and clicked notifications are copied into
 * a PushMessage and sent as JSON to the matching PushManagerImpl callback. Register results finish
 * the request that MiPushManager.register left in the companion hook, which is cleared after use,
 * so results with no pending request go to onNewRegId.
 */
package com.yh.sdk.push.mi

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.push.entity.PushMessage
import com.yh.sdk.push.manager.PushManagerImpl
import org.json.JSONObject

class MiReceiver : PushMessageReceiver() {
    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        val pushMessage = PushMessage()
        pushMessage.title = message.title
        pushMessage.body = message.description
        pushMessage.extra = message.extra
        val receiveMessageCallback = PushManagerImpl.getInstance().onReceiveMessageCallback
        receiveMessageCallback?.accept(pushMessage.toJSONObject())
    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        val pushMessage = PushMessage()
        pushMessage.title = message.title
        pushMessage.body = message.description
        pushMessage.extra = message.extra
        val callMessageCallback = PushManagerImpl.getInstance().onClickMessageCallback
        callMessageCallback?.accept(pushMessage.toJSONObject())
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        // Only the register command is handled, and results of other commands are ignored.
        if ("register" == message.command) {
            if (message.resultCode == 0L) {
                // The reg id is the first command argument, or null when the list is missing or
                // empty; that null is still passed on as success.
                val regId: String? =
                    if (message.commandArguments != null && message.commandArguments.size > 0) message.commandArguments.get(
                        0
                    ) else null
                if (onTokenReceivedCallback != null) {
                    onTokenReceivedCallback?.onSuccess(regId)
                    onTokenReceivedCallback = null
                } else {
                    PushManagerImpl.getInstance().onNewRegId(regId)
                }
            } else {
                // With no pending request a failure is dropped. Otherwise the result code and
                // reason are wrapped as JSON under -3006.
                if (onTokenReceivedCallback != null) {
                    val errorObj = JSONObject()
                    errorObj.put("code", message.resultCode)
                    errorObj.put("message", message.reason)
                    onTokenReceivedCallback?.onFailure(-3006, errorObj.toString())
                }
                onTokenReceivedCallback = null
            }

        }
    }

    companion object {
        /**
         * Static and shared with MiPushManager, which sets it before each registerPush call.
         */
        private var onTokenReceivedCallback: InnerCallback<String>? = null

        fun setOnTokenReceivedCallback(callback: InnerCallback<String>) {
            onTokenReceivedCallback = callback
        }
    }
}
