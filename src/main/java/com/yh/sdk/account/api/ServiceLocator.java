/*
 * Holds one shared set of replaceable services: user store, session store, settings and SDK
 * config, reached through plain getters and setters. getInstance returns the instance made at
 * class load, although the public constructor allows others. AccountApiImpl reads its session
 * store here.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.listener.IdCardListener;
import com.yh.sdk.account.callback3.AntiaddictionListener;
import com.yh.sdk.account.callback3.AntiaddictionListenerAdapter;
import com.yh.sdk.account.callback3.OffUserInfoListener;
import com.yh.sdk.account.callback3.OffUserInfoListenerAdapter;
import com.yh.sdk.account.callback3.TaskListener;
import com.yh.sdk.account.callback3.TaskListenerAdapter;

public class ServiceLocator {

    private static ServiceLocator INSTANCE = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    private OffUserInfoListener userStore;
    private TaskListener sessionStore;
    private AntiaddictionListener settings;
    /**
     * Typed as the listener package's IdCardListener, not the callback3 one; null until
     * setSdkConfig is called.
     */
    private IdCardListener sdkConfig;

    /**
     * Installs adapter defaults for the three other services so their getters return non-null
     * before anything is set.
     */
    public ServiceLocator() {
        userStore = new OffUserInfoListenerAdapter();
        sessionStore = new TaskListenerAdapter();
        settings = new AntiaddictionListenerAdapter();
    }

    public AntiaddictionListener getSettings() {
        return settings;
    }

    public void setSettings(AntiaddictionListener settings) {
        this.settings = settings;
    }

    public OffUserInfoListener getUserStore() {
        return userStore;
    }

    public void setUserStore(OffUserInfoListener userStore) {
        this.userStore = userStore;
    }

    public TaskListener getSessionStore() {
        return sessionStore;
    }

    public void setSessionStore(TaskListener sessionStore) {
        this.sessionStore = sessionStore;
    }

    public void setSdkConfig(IdCardListener sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public IdCardListener getSdkConfig() {
        return sdkConfig;
    }
}
