/*
 * Each event only goes through AppLog.record into AppLog.calls and standard output; nothing is
 * uploaded, unlike the real helper.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/** Part of the AppLog stand-in (see AppLog): the game events it is handed. */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("onEventRegister " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("onEventLogin " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("onEventCreateGameRole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("onEventUpdateLevel " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel, String currency,
                                       boolean success, int amount) {
        AppLog.record("onEventPurchase " + type + " " + name + " " + id + " " + count + " " + channel + " " + currency
            + " " + success + " " + amount);
    }
}
