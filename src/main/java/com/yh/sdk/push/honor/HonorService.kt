/*
 * Receives messages and token updates from the Honor push service and forwards them into
 * PushManagerImpl. Its companion holds a one-shot hook, set by HonorPushManager.register, that
 * lets onNewToken finish a pending registration.
 */
package com.yh.sdk.push.honor

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.yh.sdk.common.callback.Consumer
import com.yh.sdk.push.entity.PushMessage
import com.yh.sdk.push.manager.PushManagerImpl

class HonorService : HonorMessageService() {
    override fun onMessageReceived(message: HonorPushDataMsg) {
        val pushMessage = PushMessage()
        val receiveMessageCallback = PushManagerImpl.getInstance().onReceiveMessageCallback
        receiveMessageCallback?.accept(pushMessage.toJSONObject())
    }

    override fun onNewToken(token: String?) {
        // A pending register request takes the token once; otherwise it is reported as a new reg id
        if (onTokenReceivedCallback != null) {
            onTokenReceivedCallback?.accept(token)
            onTokenReceivedCallback = null
        } else {
            PushManagerImpl.getInstance().onNewRegId(token)
        }
    }

    companion object {
        /**
         * Static, so the hook set by the manager is seen by whichever service instance the system
         * creates.
         */
        private var onTokenReceivedCallback: Consumer<String?>? = null

        fun setOnTokenReceivedCallback(callback: Consumer<String?>?) {
            onTokenReceivedCallback = callback;
        }
    }
}
