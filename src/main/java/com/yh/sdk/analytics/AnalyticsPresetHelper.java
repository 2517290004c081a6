/*
 * Builds the preset attributes added to events at two levels, normal and full, and full holds the
 * normal keys plus more. App and package fields are filled at construction. Device-related fields
 * are added only once privacy consent is known, either at once or later through the consent
 * listener. getLogPreset returns a read-only copy with per-event fields such as network type
 * added.
 */
package com.yh.sdk.analytics;

import android.text.TextUtils;

import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.core.util.DeviceInfoStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsPresetHelper {
    /**
     * Concurrent maps, because the consent listener writes into them while events are being built
     * from them.
     */
    private final Map<String, Object> mNormalPreset = new ConcurrentHashMap<>(32);
    private final Map<String, Object> mFullPreset = new ConcurrentHashMap<>(32);

    public static AnalyticsPresetHelper sharedInstance() {
        return InstanceHolder.sInstance;
    }

    private AnalyticsPresetHelper() {
        initPresetAttributes();
        if (DeviceInfoStore.getPrivacyPolicyState()) {
            initDynamicProperties();
        }
        DeviceInfoStore.addPrivacyChangeListener(privacyAgreed -> {
            if (privacyAgreed) {
                initDynamicProperties();
            }
        });
    }

    /**
     * Type 1 means no preset, type 2 means full, and any other value means normal.
     */
    public Map<String, Object> getLogPreset(int presetType) {
        // 1: 不带预设属性
        if (1 == presetType) {
            return Collections.unmodifiableMap(Collections.emptyMap());
        }
        return Collections.unmodifiableMap(getRuntimeAttributes(presetType));
    }

    private Map<String, Object> getRuntimeAttributes(int presetType) {
        // 2: 完整预设属性，其余为普通预设属性
        Map<String, Object> runtimeAttributes = new HashMap<>(2 == presetType ? mFullPreset : mNormalPreset);

        // Consent is checked again on every call. Network type is read fresh for each event, and
        // oaid and gps_adid are added only at the full level and only when not empty.
        if (DeviceInfoStore.getPrivacyPolicyState()) {
            String realDeviceId = DeviceInfoStore.getRealDeviceId();
            if (!TextUtils.isEmpty(realDeviceId)) {
                runtimeAttributes.put("real_device_id", realDeviceId);
            }
            runtimeAttributes.put("network_type", DeviceUtils.getNetworkType());
            if (2 == presetType) {
                String oaid = DeviceUtils.getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    runtimeAttributes.put("oaid", oaid);
                }
                String gaid = DeviceUtils.getGoogleId();
                if (!TextUtils.isEmpty(gaid)) {
                    runtimeAttributes.put("gps_adid", gaid);
                }
            }
        }

        return runtimeAttributes;
    }

    private void initPresetAttributes() {
        Map<String, Object> preset = new HashMap<>();

        preset.put("app_version", DeviceUtils.getAppVersionName());
        preset.put("package_id", DeviceUtils.getPackageId());
        preset.put("package_name", DeviceUtils.getPackageName());
        preset.put("temp_device_id", DeviceInfoStore.getTempDeviceId());

        // The normal map takes the four base keys before the full-only keys are added, and the
        // same map then goes on to fill the full map, so full is a superset.
        mNormalPreset.putAll(preset);

        preset.put("", "Android");
        preset.put("manufacturer", DeviceUtils.getManufacturer());
        preset.put("device_model", DeviceUtils.getDeviceModel());

        mFullPreset.putAll(preset);
    }

    private void initDynamicProperties() {
        Map<String, Object> dynamicPreset = new HashMap<>();

        dynamicPreset.put("network_type", DeviceUtils.getNetworkType());

        dynamicPreset.put("real_device_id", DeviceInfoStore.getRealDeviceId());

        // The normal map receives only network_type and real_device_id. The same map then gains
        // screen, id, carrier and OS fields before it is copied into the full map.
        mNormalPreset.putAll(dynamicPreset);

        dynamicPreset.put("screen_height", DeviceUtils.getScreenHeight());
        dynamicPreset.put("screen_width", DeviceUtils.getScreenWidth());

        dynamicPreset.put("android_id", DeviceUtils.getAndroidId());

        String oaid = DeviceUtils.getOaid();
        // The optional ids are stored only when not empty, so a missing value leaves out the key
        // rather than storing a blank.
        if (!TextUtils.isEmpty(oaid)) {
            dynamicPreset.put("oaid", oaid);
        }

        String gaid = DeviceUtils.getGoogleId();
        if (!TextUtils.isEmpty(gaid)) {
            dynamicPreset.put("gps_adid", gaid);
        }

        String imei = DeviceUtils.getImei();
        if (!TextUtils.isEmpty(imei)) {
            dynamicPreset.put("imei", imei);
        }
        dynamicPreset.put("carrier", DeviceUtils.getCarrier());
        dynamicPreset.put("os_version", DeviceUtils.getOsVersion());
        dynamicPreset.put("os_language", DeviceUtils.getOsLanguage());

        mFullPreset.putAll(dynamicPreset);
    }

    /**
     * The holder class is initialized on the first sharedInstance call, which builds the singleton
     * lazily once.
     */
    private static final class InstanceHolder {

        static final AnalyticsPresetHelper sInstance = new AnalyticsPresetHelper();

    }
}
