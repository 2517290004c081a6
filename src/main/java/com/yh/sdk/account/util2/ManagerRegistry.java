/*
 * Lazily creates one instance of each service implementation and caches it in a map under a string
 * key, so every later call returns that same object. The registry itself is a holder-class
 * singleton, created on first use of Holder. Each getter is synchronized on the class, so the
 * check-then-register step cannot create two instances. getConfigManager keys on
 * ConfigManagerImpl.TAG, and the others key on the implementation class name.
 */
package com.yh.sdk.account.util2;

import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.api.AppInfoProvider;
import com.yh.sdk.account.api.DialogStack;
import com.yh.sdk.account.api.SdkCallbacks;
import com.yh.sdk.account.api.SdkFacade;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.impl.AccountApiImpl;
import com.yh.sdk.account.impl.DialogStackImpl;
import com.yh.sdk.account.impl.LoginHelper;
import com.yh.sdk.account.impl.LoginRecordStore;
import com.yh.sdk.account.impl.SdkFacadeImpl;
import com.yh.sdk.account.manager.impl.ConfigManagerImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManagerRegistry {
    private static class Holder {
        private static final ManagerRegistry INSTANCE = new ManagerRegistry();
    }

    /**
     * Keys must stay unique per service: two getters sharing a key would hand back each other's
     * object and fail the cast.
     */
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    private void register(String key, Object value) {
        services.put(key, value);
    }

    public static synchronized AppInfoProvider getConfigManager() {
        AppInfoProvider cm = Holder.INSTANCE.lookup(ConfigManagerImpl.TAG);
        if (cm == null) {
            cm = new ConfigManagerImpl();
            Holder.INSTANCE.register(ConfigManagerImpl.TAG, cm);
        }
        return cm;
    }

    public static synchronized DialogStack getSessionManager() {
        DialogStack sm = Holder.INSTANCE.lookup(DialogStackImpl.class.getName());
        if (sm == null) {
            sm = new DialogStackImpl();
            Holder.INSTANCE.register(DialogStackImpl.class.getName(), sm);
        }
        return sm;
    }

    public static synchronized SdkFacade getStorageManager() {
        SdkFacade sm = Holder.INSTANCE.lookup(SdkFacadeImpl.class.getName());
        if (sm == null) {
            sm = new SdkFacadeImpl();
            Holder.INSTANCE.register(SdkFacadeImpl.class.getName(), sm);
        }
        return sm;
    }

    public static synchronized SdkCallbacks getDeviceManager() {
        SdkCallbacks dm = Holder.INSTANCE.lookup(LoginHelper.class.getName());
        if (dm == null) {
            dm = new LoginHelper();
            Holder.INSTANCE.register(LoginHelper.class.getName(), dm);
        }
        return dm;
    }

    public static synchronized UserStore getUserManager() {
        UserStore um = Holder.INSTANCE.lookup(LoginRecordStore.class.getName());
        if (um == null) {
            um = new LoginRecordStore();
            Holder.INSTANCE.register(LoginRecordStore.class.getName(), um);
        }
        return um;
    }

    public static synchronized AccountApi getCoreManager() {
        AccountApi cm = Holder.INSTANCE.lookup(AccountApiImpl.class.getName());
        if (cm == null) {
            cm = new AccountApiImpl();
            Holder.INSTANCE.register(AccountApiImpl.class.getName(), cm);
        }
        return cm;
    }

    /**
     * Unchecked cast: the type comes from the caller's assignment, so a value of the wrong type
     * throws ClassCastException there rather than here; a missing key returns null.
     */
    private <T> T lookup(String key) {
        return (T) services.get(key);
    }

}
