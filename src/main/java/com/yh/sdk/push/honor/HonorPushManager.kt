/*
 * Connects the Honor push client to the ThirdPartyPushManager contract. Registration races two
 * sources: the getPushToken result and a token later delivered to HonorService.onNewToken. They
 * meet through a static hook in HonorService, and a single-use wrapper lets the caller hear at
 * most one outcome.
 */
package com.yh.sdk.push.honor

import android.text.TextUtils
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.push.manager.ThirdPartyPushManager
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class HonorPushManager : ThirdPartyPushManager {

    init {
        HonorPushClient.getInstance().init(Component.getApplication(), true)
    }

    override fun isSupport(): Boolean {
        // An empty or missing HonorAppId in the in-app data source makes this channel unsupported.
        val appId = DataManager.getString(Key.of("HonorAppId"), DataSource.INAPP)
        return !TextUtils.isEmpty(appId)
    }

    override fun register(callback: InnerCallback<String>) {
        // Forwards only the first result, whether it comes from getPushToken or onNewToken; once it
        // has, later tokens go to onNewRegId.
        val wrapCallback = object : InnerCallback<String> {
            private val tag = AtomicBoolean(false)
            override fun onSuccess(regId: String?) {
                if (tag.compareAndSet(false, true)) {
                    HonorService.setOnTokenReceivedCallback(null)
                    callback.onSuccess(regId)
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                if (tag.compareAndSet(false, true)) {
                    HonorService.setOnTokenReceivedCallback(null)
                    callback?.onFailure(errorCode, errorMsg)
                }
            }

        }
        // The hook is installed before getPushToken, so a token pushed to HonorService while the
        // request is in flight still completes it.
        HonorService.setOnTokenReceivedCallback {
            wrapCallback.onSuccess(it)
        }
        HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String> {
            override fun onSuccess(regId: String?) {
                // An empty token counts as neither success nor failure, and the request keeps
                // waiting for onNewToken.
                if (!TextUtils.isEmpty(regId)) {
                    wrapCallback.onSuccess(regId)
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                val errorObj = JSONObject()
                errorObj.put("code", errorCode)
                errorObj.put("message", errorMsg)
                // The client's code and message are wrapped as JSON under the fixed code -3006.
                // For example, errorCode 5 with message "x" becomes {"code":5,"message":"x"}, and
                // a null message leaves the key out.
                wrapCallback.onFailure(-3006, errorObj.toString())
            }
        })
    }

    override fun unRegister(callback: InnerCallback<Void>) {
        HonorPushClient.getInstance().deletePushToken(object : HonorPushCallback<Void> {
            override fun onSuccess(unused: Void?) {
                callback?.onSuccess(unused)
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                callback?.onFailure(errorCode, errorMsg)
            }
        })
    }

    override fun getChannelName(): String {
        return "honor"
    }
}
