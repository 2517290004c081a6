/*
 * Turns a Heytap data message into a PushMessage holding only its title and body. The JSON form
 * goes to PushManagerImpl's receive callback if one is set, and extras are not copied.
 */
package com.yh.sdk.push.oppo

import android.content.Context

import com.heytap.msp.push.callback.IDataMessageCallBackService
import com.heytap.msp.push.mode.DataMessage
import com.yh.sdk.push.entity.PushMessage
import com.yh.sdk.push.manager.PushManagerImpl

class ProcessMessage : IDataMessageCallBackService {

    override fun processMessage(context: Context, message: DataMessage) {
        val pushMessage = PushMessage().apply {
            title = message.title
            body = message.content
        }
        PushManagerImpl.getInstance().onReceiveMessageCallback?.accept(pushMessage.toJSONObject())
    }

}
