/*
 * Receives Huawei push callbacks. Each incoming message becomes a PushMessage and is passed as
 * JSON to the receive callback set on PushManagerImpl, if one is set. A new token goes to the
 * one-time static hook when one is present, and to PushManagerImpl.onNewRegId otherwise.
 */
package com.yh.sdk.push.hms

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.yh.sdk.common.callback.Consumer
import com.yh.sdk.push.entity.PushMessage
import com.yh.sdk.push.manager.PushManagerImpl

class HmsService : HmsMessageService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val pushMessage: PushMessage = PushMessage()
        pushMessage.setTitle(message.notification?.title)
        pushMessage.setBody(message.notification?.body)
        pushMessage.setExtra(message.dataOfMap)
        PushManagerImpl.getInstance().onReceiveMessageCallback?.accept(pushMessage.toJSONObject())
    }

    override fun onNewToken(token: String) {
        onTokenReceivedCallback?.let {
            it.accept(token)
            // The hook is dropped after one use, so the next token goes to onNewRegId.
            onTokenReceivedCallback = null
        } ?: run {
            PushManagerImpl.getInstance().onNewRegId(token)
        }
    }

    companion object {
        /**
         * Kept in the companion object because the system creates the service instance apart from
         * HmsPushManager.
         */
        private var onTokenReceivedCallback: Consumer<String>? = null
        fun setOnTokenReceivedCallback(callback: Consumer<String>?) {
            onTokenReceivedCallback = callback
        }
    }
}
