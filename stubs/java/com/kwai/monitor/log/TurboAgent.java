/*
 * Nothing leaves the device: each call is only printed and appended to calls, where Kwai's agent
 * would report it to its attribution service.
 */
package com.kwai.monitor.log;

import android.app.Activity;

/**
 * Stand-in for Kwai's attribution SDK (an ad and attribution service, not rebuilt): prints each call and what it is
 * handed, and keeps the calls in {@link #calls}. Called members only.
 */
public class TurboAgent {

    public static final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static void record(String call) {
        calls.add(call);
        System.out.println("Kwai " + call);
    }

    public static void init(TurboConfig config) {
        record("init " + config.appId + " " + config.appName + " " + config.channel);
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    public static void reportKeyPathOptimization(String event) {
        record("reportKeyPathOptimization " + event);
    }

    public static void onGameCreateRole(String roleId) {
        record("onGameCreateRole " + roleId);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole " + level);
    }

    public static void onPay(double amount) {
        record("onPay " + amount);
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void on24hStay() {
        record("on24hStay");
    }

    public static void onNextDayStay() {
        record("onNextDayStay");
    }

    public static void on3dayStay() {
        record("on3dayStay");
    }

    public static void on4dayStay() {
        record("on4dayStay");
    }

    public static void on5dayStay() {
        record("on5dayStay");
    }

    public static void on6dayStay() {
        record("on6dayStay");
    }

    public static void onWeekStay() {
        record("onWeekStay");
    }

    public static void on14dayStay() {
        record("on14dayStay");
    }

    public static void on30dayStay() {
        record("on30dayStay");
    }
}
