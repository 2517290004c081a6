/*
 * Implements the push channel contract on Huawei push. The app id is read from the AGConnect
 * config when the object is built, and the channel counts as supported only when that id is
 * non-empty. Tokens are fetched and deleted on background tasks. Registration races two sources:
 * the direct getToken result and HmsService.onNewToken, reached through a static hook. A one-shot
 * wrapper makes sure the caller hears from them at most once. If a token reaches HmsService while
 * no hook is set, it goes to PushManagerImpl.onNewRegId.
 */
package com.yh.sdk.push.hms

import android.text.TextUtils

import bolts.Task

import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.yh.sdk.common.callback.Consumer
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.component.Component
import com.yh.sdk.push.manager.ThirdPartyPushManager

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

class HmsPushManager : ThirdPartyPushManager {
    private val mAppId: String?

    init {
        val connectServicesConfig: AGConnectServicesConfig = AGConnectServicesConfig.fromContext(Component.getApplication())
        mAppId = connectServicesConfig.getString("client/app_id")
        // Auto-init is turned off, so token creation waits for register() to run.
        HmsMessaging.getInstance(Component.getApplication()).isAutoInitEnabled = false
    }

    override fun isSupport(): Boolean {
        return !TextUtils.isEmpty(mAppId)
    }

    override fun register(callback: InnerCallback<String>) {
        // Ensures the caller is notified only once, whichever source reports first; once it has,
        // later tokens go to onNewRegId
        val wrapCallback: InnerCallback<String> = object : InnerCallback<String> {
            private val tag: AtomicBoolean = AtomicBoolean(false)
            override fun onSuccess(data: String?) {
                if (tag.compareAndSet(false, true)) {
                    // Clearing the hook here also covers the case where the direct getToken result
                    // won the race.
                    HmsService.setOnTokenReceivedCallback(null)
                    callback.onSuccess(data)
                }
            }

            override fun onFailure(code: Int, message: String?) {
                if (tag.compareAndSet(false, true)) {
                    HmsService.setOnTokenReceivedCallback(null)
                    callback.onFailure(code, message)
                }
            }
        }
        // This check runs before the hook is installed, so a missing app id returns -3005 straight
        // to the caller and leaves no hook behind.
        if (TextUtils.isEmpty(mAppId)) {
            callback.onFailure(-3005, "")
            return
        }
        // The hook is installed before the fetch starts, so a token that arrives through
        // onNewToken during getToken is still caught.
        HmsService.setOnTokenReceivedCallback(Consumer { data: String -> wrapCallback.onSuccess(data) })
        Task.callInBackground { HmsInstanceId.getInstance(Component.getApplication()).getToken(mAppId, "HCM") }
                .continueWith { task: Task<String?> ->
                    if (task.isFaulted) {
                        val errorMessage: JSONObject = JSONObject()
                        errorMessage.put("message", task.error?.message)
                        // The error text is wrapped as JSON, for example {"message":"..."}.
                        wrapCallback.onFailure(-3006, errorMessage.toString())
                    } else {
                        // An empty result is ignored, and the caller then waits for the token to
                        // arrive through onNewToken.
                        if (!TextUtils.isEmpty(task.result)) {
                            wrapCallback.onSuccess(task.result)
                        }
                    }
                }
    }

    override fun unRegister(callback: InnerCallback<Void?>) {
        Task.callInBackground {
            HmsInstanceId.getInstance(Component.getApplication()).deleteToken(mAppId, "HCM")
        }.continueWith { task ->
            if (task.isFaulted) {
                val errorMessage: JSONObject = JSONObject()
                errorMessage.put("message", task.error?.message)
                // Uses the same -3006 code and JSON message format as a failed register.
                callback.onFailure(-3006, errorMessage.toString())
            } else {
                callback.onSuccess(null)
            }
        }
    }

    override fun subscribeAllTag() {
        super.subscribeAllTag()
        // After the base class subscriptions, also subscribes to the "_hms_all" topic.
        HmsMessaging.getInstance(Component.getApplication()).subscribe("_hms_all")
    }

    override fun getChannelName(): String {
        return "hms"
    }
}
