package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for Tencent GDT's action SDK (an ad and attribution service, not rebuilt): prints each call and what it
 * is handed, and keeps the calls in {@link #calls}. Called members only.
 */
public class GDTAction {

    public static final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    static void record(String call) {
        calls.add(call);
        System.out.println("GDT " + call);
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        record("init " + actionSetId);
    }

    public static void init(Context context, String actionSetId, String secretKey, ChannelType channel, String channelId) {
        record("init " + actionSetId + " " + channel + " " + channelId);
    }

    public static void start() {
        record("start");
    }

    public static void logAction(String action) {
        record("logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        record("logAction " + action + " " + params);
    }

    public static void setUserUniqueId(String id) {
        record("setUserUniqueId " + id);
    }
}
