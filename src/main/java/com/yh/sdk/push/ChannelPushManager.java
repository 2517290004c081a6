/*
 * Chooses one vendor push implementation when constructed and forwards every ThirdPartyPushManager
 * call to it. The choice depends on the device manufacturer and each vendor's availability check.
 * The checks run in a fixed order and the first match wins. MiPushManager is both the final
 * fallback and the replacement when the chosen manager reports no support.
 */
package com.yh.sdk.push;

import android.os.Build;

import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.component.Component;
import com.yh.sdk.push.hms.HmsPushManager;
import com.yh.sdk.push.honor.HonorPushManager;
import com.yh.sdk.push.manager.ThirdPartyPushManager;
import com.yh.sdk.push.mi.MiPushManager;
import com.yh.sdk.push.mz.MzPushManager;
import com.yh.sdk.push.oppo.OppoPushManager;

public class ChannelPushManager implements ThirdPartyPushManager {

    /**
     * Set only in the constructor; every branch assigns it, so the delegating methods never see it
     * unset.
     */
    private ThirdPartyPushManager mPushManager;

    @Override
    public boolean isSupport() {
        return mPushManager.isSupport();
    }

    public ChannelPushManager() {
        // Upper-casing lets the HONOR check match however the device spells its manufacturer's
        // case.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains("") && HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(Component.getApplication()) == 0) {
            mPushManager = new HmsPushManager();
        } else if(manufacturer.contains("HONOR") && HonorPushClient.getInstance().checkSupportHonorPush(Component.getApplication())){
            mPushManager = new HonorPushManager();
        }
        else if(MzSystemUtils.isMeizuAndFlyme()){
            mPushManager = new MzPushManager();
        }else if(HeytapPushManager.isSupportPush(Component.getApplication())){
            mPushManager = new OppoPushManager();
        } else {
            mPushManager = new MiPushManager();
        }
        // A manager can pass its vendor check yet still report no support. Falling back here keeps
        // the delegates on a concrete manager, but the replacement's own support is not rechecked.
        if(!mPushManager.isSupport()){
            mPushManager = new MiPushManager();
        }
    }

    @Override
    public String getChannelName() {
        return mPushManager.getChannelName();
    }

    @Override
    public void register(InnerCallback<String> callback) {
        mPushManager.register(callback);
    }

    @Override
    public void unRegister(InnerCallback<Void> callback) {
        mPushManager.unRegister(callback);
    }
}
