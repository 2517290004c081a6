/*
 * Collects app and device attributes that are attached to stored log entries. The constructor
 * fills app identity, a temporary device ID and device make and model right away. Identifiers,
 * screen, carrier and OS fields are added only once the privacy policy state is true, either at
 * creation or later through the privacy-change listener. getLogBaseData returns a copy of the base
 * fields. getLogPreset chooses extra fields by action: none for 1, the full preset plus freshly
 * read identifiers and network type for 2, and the empty normal preset for any other value.
 */
package com.yh.sdk.core.log;

import android.text.TextUtils;

import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.util.DeviceInfoStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogPresetHelper {

    /**
     * Base fields for every entry; a concurrent map because initDynamicProperties can run from the
     * privacy listener while getLogBaseData copies it.
     */
    private final Map<String, Object> mLogData = new ConcurrentHashMap<>(16);
    private final Map<String, Object> mNormalPreset = Collections.emptyMap();
    /**
     * Returned only for action 2; make and model are added at construction and the remaining
     * fields after privacy consent.
     */
    private final Map<String, Object> mFullPreset = new ConcurrentHashMap<>(32);

    private Map<String, Object> getRuntimeAttributes(int action) {
        // Copies the chosen preset so the additions below never change the shared maps; e.g.
        // action 2 starts from mFullPreset and action 3 from the empty mNormalPreset.
        Map<String, Object> configData = new HashMap<>(2 == action ?
                mFullPreset : mNormalPreset);
        // For action 2 the identifiers are read again on every call, so a value that was empty at
        // init can appear later and the network type is current.
        if (DeviceInfoStore.getPrivacyPolicyState() && 2 == action) {
            String oaid = DeviceUtils.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                configData.put(Resources.get(new byte[]{}, new byte[]{}), oaid);
            }
            String googleAdvertisingId = DeviceUtils.getGoogleId();
            if (!TextUtils.isEmpty(googleAdvertisingId)) {
                configData.put(Resources.get(new byte[]{}, new byte[]{}), googleAdvertisingId);
            }
            configData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getNetworkType());
        }
        return configData;
    }

    /**
     * Runs at construction if consent is already given and again on each later consent; putAll
     * replaces entries whose keys are already present.
     */
    private void initDynamicProperties() {
        Map<String, Object> runtimeData = new HashMap<>();
        runtimeData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceInfoStore.getRealDeviceId());
        this.mLogData.putAll(runtimeData);

        Map<String, Object> runtimePresetData = new HashMap<>();
        runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getNetworkType());
        runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getScreenHeight());
        runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getScreenWidth());
        runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getAndroidId());
        // OAID
        String oaid = DeviceUtils.getOaid();
        // Empty OAID, advertising ID or IMEI values are left out rather than stored as empty
        // strings.
        if (!TextUtils.isEmpty(oaid)) {
            runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), oaid);
        }
        // Google Advertising ID
        String googleAdvertisingId = DeviceUtils.getGoogleId();
        if (!TextUtils.isEmpty(googleAdvertisingId)) {
            runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), googleAdvertisingId);
        }
        String imei = DeviceUtils.getImei();
        if (!TextUtils.isEmpty(imei)) {
            runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), imei);
        }
        runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getCarrier());
        runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getOsVersion());
        runtimePresetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getOsLanguage());
        this.mFullPreset.putAll(runtimePresetData);
    }

    private void initPresetAttributes() {
        Map<String, Object> baseData = new HashMap<>();
        baseData.put(Resources.get(new byte[]{}, new byte[]{}), Resources.get(new byte[]{}, new byte[]{}));
        baseData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getAppVersionName());
        baseData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getPackageId());
        baseData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceInfoStore.getTempDeviceId());
        this.mLogData.putAll(baseData);

        Map<String, Object> presetData = new HashMap<>();
        presetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getManufacturer());
        presetData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getDeviceModel());
        this.mFullPreset.putAll(presetData);
    }

    private static final class InstanceHolder {
        private static final LogPresetHelper sInstance = new LogPresetHelper();
    }

    public static LogPresetHelper sharedInstance() {
        return InstanceHolder.sInstance;
    }

    public Map<String, Object> getLogBaseData() {
        // Works on a copy so adding the real device ID never changes mLogData.
        Map<String, Object> logData = new HashMap<>(this.mLogData);
        // The real device ID is read at call time, so it is included whenever privacy is accepted
        // and the ID is non-empty.
        if (DeviceInfoStore.getPrivacyPolicyState()) {
            String realDeviceId = DeviceInfoStore.getRealDeviceId();
            if (!TextUtils.isEmpty(realDeviceId)) {
                logData.put(Resources.get(new byte[]{}, new byte[]{}), realDeviceId);
            }
        }
        return Collections.unmodifiableMap(logData);
    }

    public Map<String, Object> getLogPreset(int action) {
        // Action 1 carries no preset data at all.
        if (1 == action) {
            return Collections.unmodifiableMap(Collections.<String, Object>emptyMap());
        }
        return Collections.unmodifiableMap(getRuntimeAttributes(action));
    }

    private LogPresetHelper() {
        initPresetAttributes();
        if (DeviceInfoStore.getPrivacyPolicyState()) {
            initDynamicProperties();
        }
        // Only a true state triggers a refill; switching privacy off keeps the fields already
        // collected in both maps.
        DeviceInfoStore.addPrivacyChangeListener(state -> {
            if (state) {
                initDynamicProperties();
            }
        });
    }

}
