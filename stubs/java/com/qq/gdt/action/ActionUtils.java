/*
 * Events are only printed and kept through GDTAction.record; none reaches Tencent's ad service.
 */
package com.qq.gdt.action;

/** Part of the GDT action SDK stand-in (see GDTAction): the game events it is handed. */
public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        GDTAction.record("onRegister " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.record("onLogin " + method + " " + success);
    }

    public static void onCreateRole(String roleId) {
        GDTAction.record("onCreateRole " + roleId);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record("onUpdateLevel " + level);
    }

    public static void onPurchase(String type, String name, String id, int count, String channel, String currency,
                                  int value, boolean success) {
        GDTAction.record("onPurchase " + type + " " + name + " " + id + " " + count + " " + channel + " " + currency
            + " " + value + " " + success);
    }
}
