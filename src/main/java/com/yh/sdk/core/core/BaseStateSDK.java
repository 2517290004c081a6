/*
 * Holds per-process SDK state: app identifiers read from AppData, a client session id, the player
 * id, and the locale split into language and region. It builds on LifecycleOwner's lifecycle
 * fan-out. onAppCreate must run first. It creates the session, seeds the locale from the system,
 * runs the base setup and common init, and then loads AppData and hands its id and key to
 * NcoUtils. The getters for app id, key and urls read mAppData, which is assigned only there.
 * setLocale notifies the registered callbacks only when the locale really changes.
 */
package com.yh.sdk.core.core;

import android.app.Application;
import android.text.TextUtils;

import com.yh.sdk.common.YHCommon;
import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.util.AppInfoUtils;
import com.yh.sdk.common.util.LocaleUtils;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.core.privacy.UserAgreementActivity;
import com.yh.sdk.core.util.DeviceInfoStore;
import com.yh.sdk.core.util.NcoUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BaseStateSDK extends LifecycleOwner {

    private String mPlayerId;
    private String mLang, mRegion;
    private String mLocale;
    private String mClientSession;
    /**
     * Created on the first addSetLocalCallback. It is a copy-on-write set, so setLocale iterates a
     * snapshot, and adding the same consumer twice keeps one entry.
     */
    private Set<Consumer<String>> mSetLocalCallbacks;

    /**
     * A callback added after onAppCreate is not told of the locale set there; it fires only on
     * later changes.
     */
    public void addSetLocalCallback(Consumer<String> c) {
        if (mSetLocalCallbacks == null) {
            mSetLocalCallbacks = new CopyOnWriteArraySet<>();
        }

        mSetLocalCallbacks.add(c);
    }

    public String getAppId() {
        return mAppData.getAppId();
    }

    public String getAppKey() {
        return mAppData.getAppKey();
    }

    public String getClientSession() {
        return mClientSession;
    }

    public String getLang() {
        return mLang;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getSystemCountry() {
        return LocaleUtils.getCountry(getApplication());
    }

    public String getSystemLanguage() {
        return LocaleUtils.getLanguage(getApplication());
    }

    public String getUrl(String key) {
        return mAppData.getUrl(key);
    }

    public List<String> getUrls(String key) {
        // Returns a read-only view, so callers cannot modify the list through the returned value.
        return Collections.unmodifiableList(mAppData.getUrls(key));
    }

    public String getVisitorId() {
        // The real device id is returned only once the privacy policy state is true; until then
        // the temporary id is used.
        return DeviceInfoStore.getPrivacyPolicyState() ? DeviceInfoStore.getRealDeviceId() : DeviceInfoStore.getTempDeviceId();
    }

    /**
     * 是否为新安装
     */
    @Deprecated
    public boolean isNewInstall() {
        return AppInfoUtils.isNewInstall();
    }

    /**
     * @see #isNewInstall()
     */
    @Deprecated
    public boolean isOverrideInstall() {
        return AppInfoUtils.isOverrideInstall();
    }

    @Override
    public void onAppCreate(Application application) {
        // Each onAppCreate draws a new random UUID, so every process start gets a different
        // session id.
        mClientSession = UUID.randomUUID().toString();

        // Reads the locale from the passed application rather than getApplication(), which depends
        // on Component being set up in super.onAppCreate.
        setLocale(LocaleUtils.getLocaleToString(application));
        super.onAppCreate(application);

        YHCommon.init();

        // This is the only assignment of mAppData; getAppId, getAppKey, getUrl and getUrls need
        // onAppCreate to have run.
        mAppData = AppData.sharedInstance();
        NcoUtils.init(mAppData.getAppId(), mAppData.getAppKey());
    }

    public void setLocale(String val) {
        // Null, empty, or unchanged values return early, so callbacks fire only on a real change.
        if (TextUtils.isEmpty(val)) {
            return;
        }

        if (Objects.equals(mLocale, val)) {
            return;
        }

        mLocale = val;

        String[] locales = mLocale.split(Resources.get(new byte[]{}, new byte[]{}));

        // With fewer than two parts, mLang and mRegion keep their previous values, which are null
        // before any successful split.
        if (locales.length > 1) {
            mLang = locales[0];
            mRegion = locales[1];
        }

        if (mSetLocalCallbacks != null) {
            for (Consumer<String> callback : mSetLocalCallbacks) {
                callback.accept(mLocale);
            }
        }
    }

    public void setPlayerId(String playerId) {
        mPlayerId = playerId;
    }

    /**
     * 显示隐私协议
     */
    public void showPrivacyPolicy(String mDeviceId) {
        // getActivity() is null until the first onCreate.
        UserAgreementActivity.showPrivacyPolicy(getActivity(), mDeviceId);
    }

    private AppData mAppData;
}
