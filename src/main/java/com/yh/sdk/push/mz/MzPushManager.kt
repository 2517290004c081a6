/*
 * Connects the shared third-party push interface to the Meizu push library. Credentials are read
 * once, when the instance is built. register stores the caller's callback in MzReceiver and then
 * starts registration, so the token arrives later through MzReceiver.onRegisterStatus and not from
 * register itself.
 */
package com.yh.sdk.push.mz

import android.text.TextUtils

import com.meizu.cloud.pushsdk.PushManager
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.push.manager.ThirdPartyPushManager

internal class MzPushManager : ThirdPartyPushManager {

    private val mAppId = DataManager.getString(Key.of("MzAppId"), DataSource.INAPP)
    private val mAppKey = DataManager.getString(Key.of("MzAppKey"), DataSource.INAPP)

    override fun isSupport(): Boolean {
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey)
    }

    override fun register(callback: InnerCallback<String>) {
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            // app id or app key is not configured
            callback.onFailure(-3005, "")
            return
        }
        // This must run before PushManager.register so that the callback is already stored when
        // the registration result arrives.
        MzReceiver.setOnTokenReceivedCallback(callback)
        PushManager.register(Component.getApplication(), mAppId, mAppKey)
    }

    override fun unRegister(callback: InnerCallback<Void?>) {
        PushManager.unRegister(Component.getApplication(), mAppId, mAppKey)
        // Success is reported as soon as the unregister request is made, without waiting for a
        // result.
        callback.onSuccess(null)
    }

    override fun getChannelName() = "mz"
}
