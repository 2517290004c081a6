/*
 * A Heytap data-message service that runs the base handling first, then passes each message to a
 * new ProcessMessage for forwarding.
 */
package com.yh.sdk.push.oppo

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class CompatibleOppoService : CompatibleDataMessageCallbackService() {

    override fun processMessage(context: Context, message: DataMessage) {
        super.processMessage(context, message)
        ProcessMessage().processMessage(context, message)
    }

}
