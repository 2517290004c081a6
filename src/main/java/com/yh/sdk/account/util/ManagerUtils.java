/*
 * Hands out one lazily created instance per account manager type. Each static getter looks up its
 * implementation's TAG in a map held by a single ManagerUtils instance. It creates and registers
 * the implementation on the first request and returns the cached one afterwards. The Holder class
 * is initialized only when a getter first touches it, and the JVM makes that initialization
 * thread-safe.
 */
package com.yh.sdk.account.util;

import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.manager.ConfigManager;
import com.yh.sdk.account.manager.DialogManager;
import com.yh.sdk.account.manager.NoUiManager;
import com.yh.sdk.account.manager.UiManager;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.manager.impl.CommonManagerImpl;
import com.yh.sdk.account.manager.impl.ConfigManagerImpl;
import com.yh.sdk.account.manager.impl.DialogManagerImpl;
import com.yh.sdk.account.manager.impl.NoUiManagerImpl;
import com.yh.sdk.account.manager.impl.UiManagerImpl;
import com.yh.sdk.account.manager.impl.UserCacheManagerImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *     desc   : 管理类单例集合
 * </pre>
 */
public class ManagerUtils {

    /**
     * Keys are the implementations' TAG strings; values are stored as Object and typed back on
     * read, so each tag must only ever be registered with one manager type.
     */
    private final Map<String, Object> mManagerContainer = new ConcurrentHashMap<>();

    private void register(String name, Object manager) {
        mManagerContainer.put(name, manager);
    }

    /**
     * The cast is unchecked: the real type check happens when the caller assigns the result, so a
     * tag mapped to an unrelated type would throw ClassCastException at the caller, not here. A
     * missing tag returns null, which the getters treat as not yet created.
     */
    @SuppressWarnings("unchecked")
    private <T> T getSingleton(String name) {
        return (T) mManagerContainer.get(name);
    }

    /**
     * 对话框生产管理类
     */
    public static synchronized DialogManager getDialogManager() {
        // The instance is created on first request and reused after that. Every getter below
        // follows this pattern with its own tag; the getters are synchronized, so two first
        // requests at once still get one instance.
        DialogManager instance = Holder.INSTANCE.getSingleton(DialogManagerImpl.TAG);
        if (instance == null) {
            instance = new DialogManagerImpl();
            Holder.INSTANCE.register(DialogManagerImpl.TAG, instance);
        }
        return instance;
    }

    /**
     * 获取配置类
     */
    public static synchronized ConfigManager getConfigManager() {
        ConfigManager instance = Holder.INSTANCE.getSingleton(ConfigManagerImpl.TAG);
        if (instance == null) {
            instance = new ConfigManagerImpl();
            Holder.INSTANCE.register(ConfigManagerImpl.TAG, instance);
        }
        return instance;
    }

    /**
     * 获取ui管理类
     */
    public static synchronized UiManager getUiManager() {
        UiManager instance = Holder.INSTANCE.getSingleton(UiManagerImpl.TAG);
        if (instance == null) {
            instance = new UiManagerImpl();
            Holder.INSTANCE.register(UiManagerImpl.TAG, instance);
        }
        return instance;
    }

    /**
     * 获取不展示ui管理类
     */
    public static synchronized NoUiManager getNoUiManager() {
        NoUiManager instance = Holder.INSTANCE.getSingleton(NoUiManagerImpl.TAG);
        if (instance == null) {
            instance = new NoUiManagerImpl();
            Holder.INSTANCE.register(NoUiManagerImpl.TAG, instance);
        }
        return instance;
    }

    /**
     * 获取UserInfo缓存类
     */
    public static synchronized UserCacheManager getUserCacheManager() {
        // WelcomeView and OldUserInfoTransferUtils both reach the user cache through this getter,
        // so they read and write the same cached instance.
        UserCacheManager instance = Holder.INSTANCE.getSingleton(UserCacheManagerImpl.TAG);
        if (instance == null) {
            instance = new UserCacheManagerImpl();
            Holder.INSTANCE.register(UserCacheManagerImpl.TAG, instance);
        }
        return instance;
    }

    /**
     * 获取CommonManager
     */
    public static synchronized CommonManager getCommonManager() {
        CommonManager instance = Holder.INSTANCE.getSingleton(CommonManagerImpl.TAG);
        if (instance == null) {
            instance = new CommonManagerImpl();
            Holder.INSTANCE.register(CommonManagerImpl.TAG, instance);
        }
        return instance;
    }

    // 静态内部类 也叫 单例持有者模式
    private static class Holder {
        /**
         * Created once, on first access to Holder, which happens inside the first getter call.
         */
        private static final ManagerUtils INSTANCE = new ManagerUtils();
    }
}
