/*
 * Adapts the Heytap push library to the shared third-party push interface. The library is
 * initialized when the manager is built, and credentials are read once. register passes the
 * asynchronous registration result to the caller's callback and requests notification permission
 * on success. Unregistration is reported as successful straight away.
 */
package com.yh.sdk.push.oppo

import android.text.TextUtils

import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.common.util.AppInfoUtils
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.push.manager.ThirdPartyPushManager

import org.json.JSONObject

internal class OppoPushManager : ThirdPartyPushManager {

    private val mAppKey = DataManager.getString(Key.of("OppoAppKey"), DataSource.INAPP)
    private val mAppSecret = DataManager.getString(Key.of("OppoSecret"), DataSource.INAPP)

    init {
        // Initialization runs in the constructor, using the debuggable flag from AppInfoUtils, so
        // it always comes before any register or unRegister call on this instance.
        HeytapPushManager.init(Component.getApplication(), AppInfoUtils.isAppDebuggable())
    }

    override fun isSupport(): Boolean {
        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppSecret)
    }

    override fun register(callback: InnerCallback<String>) {
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
            // app key or app secret is not configured
            callback.onFailure(-3005, "")
            return
        }
        HeytapPushManager.register(Component.getApplication(), mAppKey, mAppSecret, object : ICallBackResultService {
            override fun onRegister(result: Int, token: String?, packageName: String?, callBackMessage: String?) {
                // A result of 0 means success. Any other result, for example 5, becomes
                // onFailure(-3006, {"code":5,"message":<token>}), with the token argument placed
                // in the message field.
                if (result == 0) {
                    HeytapPushManager.requestNotificationPermission()
                    callback.onSuccess(token)
                } else {
                    // registration failed: report the push service's code and message
                    callback.onFailure(-3006,
                            JSONObject().apply {
                                put("code", result)
                                put("message", token)
                            }.toString())
                }
            }

            // The remaining callbacks are empty, so unregister, status, error and push-time
            // results are not passed on.
            override fun onUnRegister(result: Int, packageName: String?, callBackMessage: String?) {

            }

            override fun onGetNotificationStatus(result: Int, status: Int) {

            }

            override fun onGetPushStatus(result: Int, status: Int) {

            }

            override fun onError(result: Int, message: String?, packageName: String?, callBackMessage: String?) {

            }

            override fun onSetPushTime(result: Int, message: String?) {

            }
        })
    }

    override fun unRegister(callback: InnerCallback<Void?>) {
        HeytapPushManager.unRegister()
        callback.onSuccess(null)
    }

    override fun getChannelName(): String? {
        return "oppo"
    }
}
