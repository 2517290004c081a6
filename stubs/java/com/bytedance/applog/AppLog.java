package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance's AppLog (an ad and attribution service, not rebuilt): prints each call and what it is
 * handed, and keeps the calls in {@link #calls}. Called members only.
 */
public class AppLog {

    public static final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final AppLog INSTANCE = new AppLog();

    public static void record(String call) {
        calls.add(call);
        System.out.println("AppLog " + call);
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        record("init " + config.appId + " " + config.channel);
    }

    public static void start() {
        record("start");
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3 " + event + " " + params);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }
}
