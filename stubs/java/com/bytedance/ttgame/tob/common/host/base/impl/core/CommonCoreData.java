package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.content.Context;
import android.util.Pair;

import com.yh.sdk.component.Component;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host SDK's core data (part of the host program, not rebuilt): this game ships as one app (no
 * plugin SDK), the host's log events are printed, and the debug screen's parameters are kept.
 */
public class CommonCoreData {
    private static final CommonCoreData INSTANCE = new CommonCoreData();
    private final Map<String, String> debugInfoParams = new LinkedHashMap<>();
    private final Config config = new Config();

    /** The host's configuration. */
    public static class Config {
        public String appId = "10001";
    }

    public static CommonCoreData getInstance() {
        return INSTANCE;
    }

    public boolean isPluginSdk() {
        return false;
    }

    public Context getAppContext() {
        return Component.getApplication();
    }

    public void sendLog(String event, JSONObject params) {
        System.out.println("host log " + event + " " + params);
    }

    public Config getConfig() {
        return config;
    }

    public Pair<String, Integer> getHostVersion() {
        return new Pair<>("1.0.0", 1);
    }

    public Map<String, String> getAllPluginVersion() {
        return new LinkedHashMap<>();
    }

    public void addDebugInfoParam(String key, String value) {
        debugInfoParams.put(key, value);
    }

    public Map<String, String> getDebugInfoParams() {
        return debugInfoParams;
    }
}
