/*
 * Holds the device identifiers and the privacy-consent flag, caching each in a static field and in
 * CoreSpUtils preferences. The real identifier is produced only after consent: a cached value is
 * reused, otherwise it is derived from the Android ID as a name-based UUID, with a persisted
 * random temporary UUID as the fallback. setPrivacyPolicyState updates both caches, reports
 * agreement to analytics and notifies listeners; class loading either starts identifier
 * prefetching at once or registers a listener that starts it on agreement.
 */
package com.yh.sdk.core.util;

import android.text.TextUtils;

import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.spi.IAnalyticsService;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 设备信息存储
 */
public class DeviceInfoStore {

    // 临时设备号, 自己生成的
    private static String sTempDeviceId;
    // 真实设备号，硬件等
    private static String sRealDeviceId;
    /**
     * Null until first read; getPrivacyPolicyState loads it lazily from preferences, so null means
     * not yet loaded, not declined.
     */
    private static Boolean sPrivacyState;

    private static final String TEMP_DEVICE_ID = Resources.get(new byte[]{}, new byte[]{});
    private static final String REAL_DEVICE_ID = Resources.get(new byte[]{}, new byte[]{});
    private static final String PRIVACY_POLICY_STATE = Resources.get(new byte[]{}, new byte[]{});

    //隐私声明状态变更监听列表
    private static final Set<Consumer<Boolean>> mPrivacyChangeListeners = new CopyOnWriteArraySet<>();

    static {
        // Runs once on class load: with consent already stored, prefetching starts now; otherwise
        // a listener waits for true. That listener is never removed, so each later change to true
        // starts prefetching again.
        if (getPrivacyPolicyState()) {
            initWhenPrivacyAgree();
        } else {
            addPrivacyChangeListener(agree -> {
                if (agree) {
                    initWhenPrivacyAgree();
                }
            });
        }
    }

    /**
     * 添加状态变更监听
     */
    public static void addPrivacyChangeListener(final Consumer<Boolean> listener) {
        mPrivacyChangeListeners.add(listener);
    }

    /**
     * 获取当前隐私策略同意状态
     */
    public static boolean getPrivacyPolicyState() {
        if (sPrivacyState == null) {
            sPrivacyState = CoreSpUtils.getBoolean(PRIVACY_POLICY_STATE, false);
        }
        return sPrivacyState;
    }

    /**
     * 获取真实的设备ID
     *
     * @return 真实的设备ID
     */
    public static String getRealDeviceId() {
        //如果未同意隐私协议，返回空字符串
        if (!getPrivacyPolicyState()) return "";

        // Consent is checked before this cache, so a cached ID is hidden again as soon as consent
        // is withdrawn.
        if (sRealDeviceId != null) {
            return sRealDeviceId;
        }

        // 获取本地缓存
        sRealDeviceId = CoreSpUtils.getString(REAL_DEVICE_ID);
        // 缓存为特定无效值时，改用临时设备号并重新写入
        if (!TextUtils.isEmpty(sRealDeviceId) && Resources.get(new byte[]{}, new byte[]{}).equals(sRealDeviceId)) {
            // Replaces the matching cached value with the temporary ID and persists it, so later
            // launches read the temporary ID from the cache.
            sRealDeviceId = getTempDeviceId();
            CoreSpUtils.putString(REAL_DEVICE_ID, sRealDeviceId);
        }
        if (!TextUtils.isEmpty(sRealDeviceId)) {
            return sRealDeviceId;
        }

        // 获取设备ID
        String androidId = DeviceUtils.getAndroidId();
        // An empty Android ID and one equal to the resolved constant both fall back to the
        // temporary ID, which is then cached as the real ID.
        if (TextUtils.isEmpty(androidId)) {
            sRealDeviceId = getTempDeviceId();
        } else if (Resources.get(new byte[]{}, new byte[]{}).equals(androidId)) {
            sRealDeviceId = getTempDeviceId();
        } else {
            // 使用UUID.nameUUIDFromBytes对androidId生成
            sRealDeviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        }

        // 将生成的结果进行缓存
        CoreSpUtils.putString(REAL_DEVICE_ID, sRealDeviceId);

        return sRealDeviceId;
    }

    /**
     * 获取临时UUID编码，由SDK自行生成并缓存在本地
     *
     * @return 本地UUID编码
     */
    public static String getTempDeviceId() {
        if (sTempDeviceId != null) {
            return sTempDeviceId;
        }
        // 获取本地保存的临时ID，不为空则直接返回
        sTempDeviceId = CoreSpUtils.getString(TEMP_DEVICE_ID);
        // Relies on getString's empty-string default for an absent key; the first call generates
        // and persists a random UUID, so later calls and launches return the same value.
        if (sTempDeviceId.isEmpty()) {
            // 生成一个随机的
            String randomUUID = UUID.randomUUID().toString();
            CoreSpUtils.putString(TEMP_DEVICE_ID, randomUUID);
            // 赋值
            sTempDeviceId = randomUUID;
        }
        return sTempDeviceId;
    }

    private static void initWhenPrivacyAgree() {
        //只有同意了隐私声明就需要预初始化
        DeviceUtils.requestGoogleIdAsync(null);//这里不需要回调
        DeviceUtils.requestOaidAsync(null);//这里不需要回调
        new OaidChecker().startCheck();
    }

    /**
     * 隐私策略同意状态变更
     * 防止重复设置以及处理监听
     */
    public static void setPrivacyPolicyState(boolean state) {
        // Calls that repeat the current state do nothing, so the analytics event and the listeners
        // fire only on a real change.
        if (getPrivacyPolicyState() != state) {
            sPrivacyState = state;
            CoreSpUtils.putBoolean(PRIVACY_POLICY_STATE, state);

            //同意隐私上报同意
            if (state) {
                IAnalyticsService analyticsService = ServiceManager.get(IAnalyticsService.class);
                if (analyticsService != null) {
                    analyticsService.track(Resources.get(new byte[]{}, new byte[]{}), 2);
                }
            }

            //先判断是否有订阅者
            Set<Consumer<Boolean>> listeners = mPrivacyChangeListeners;
            if (!listeners.isEmpty()) {
                for (Consumer<Boolean> listener : listeners) {
                    listener.accept(state);
                }
            }
        }
    }
}
