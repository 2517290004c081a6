/*
 * Adapts the Xiaomi push client to ThirdPartyPushManager using an app id and key. The register
 * result arrives later in MiReceiver, through a callback handed over before registerPush.
 */
package com.yh.sdk.push.mi

import android.text.TextUtils
import com.xiaomi.mipush.sdk.MiPushClient
import com.yh.sdk.common.callback.InnerCallback
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.push.manager.ThirdPartyPushManager

class MiPushManager : ThirdPartyPushManager {
    /**
     * Read once when the instance is built, so later changes to the stored values are not seen
     * here.
     */
    private val mAppId = DataManager.getString(Key.of("MiAppId"), DataSource.INAPP)
    private val mAppKey = DataManager.getString(Key.of("MiAppKey"), DataSource.INAPP)

    override fun isSupport(): Boolean {
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(
            mAppKey
        )
    }

    override fun register(callback: InnerCallback<String>) {
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            callback.onFailure(-3005, "")
        } else {
            MiReceiver.setOnTokenReceivedCallback(callback)
            MiPushClient.registerPush(
                Component.getApplication(),
                mAppId, mAppKey
            )
        }
    }

    override fun unRegister(callback: InnerCallback<Void>) {
        MiPushClient.unregisterPush(Component.getApplication())
        // Success is reported right after the unregister call, without waiting for any result from
        // the client.
        callback.onSuccess(null)
    }

    override fun getChannelName(): String {
        return "mi"
    }
}
