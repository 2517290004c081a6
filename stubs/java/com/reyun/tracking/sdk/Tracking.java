package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Reyun's tracking SDK (an ad and attribution service, not rebuilt): prints each call and what it is
 * handed, and keeps the calls in {@link #calls}. Called members only.
 */
public class Tracking {

    public static final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static void record(String call) {
        calls.add(call);
        System.out.println("Reyun " + call);
    }

    public static void preInit(Context context, String appKey) {
        record("preInit " + appKey);
    }

    /**
     * Only recorded: no logging changes, whereas Reyun's SDK turns its debug output on or off with
     * it.
     */
    public static void setDebugMode(boolean debug) {
        record("setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        record("initWithKeyAndChannelId " + parameters.appKey + " " + parameters.channelId);
    }

    public static void setEvent(String eventName, Map<String, Object> params) {
        record("setEvent " + eventName + " " + params);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId, String serverId, Map<String, Object> params) {
        record("setLoginSuccessBusiness " + accountId + " " + serverId + " " + params);
    }

    public static void setPayment(String transactionId, String paymentType, String currency, float amount,
                                  Map<String, Object> params) {
        record("setPayment " + transactionId + " " + paymentType + " " + currency + " " + amount + " " + params);
    }
}
