/*
 * A Heytap data-message service that runs the base handling and then gives each message to a new
 * ProcessMessage for forwarding.
 */
package com.yh.sdk.push.oppo

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

class OppoService : DataMessageCallbackService() {

    override fun processMessage(context: Context, message: DataMessage) {
        super.processMessage(context, message)
        ProcessMessage().processMessage(context, message)
    }

}
