/*
 * Sends account debug events to the analytics service that ServiceManager returns. Each public
 * method picks an event name, and the three one-tap login failures also attach the failing code
 * and result text. When no analytics service is registered, the event is dropped silently.
 */
package com.yh.sdk.account.util;

import com.yh.sdk.account.constant.AccountDebugEventName;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IAnalyticsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug events of the account module (names in AccountDebugEventName): which API the game called, and why the
 * one-tap login SDK failed.
 */
public class EventDebugUtils {

    public static void debugInvokeMethod(String event) {
        track(event, new HashMap<>());
    }

    public static void debugShanyanInitFailure(int code, String result) {
        track(AccountDebugEventName.DEBUG_SHANYAN_INIT_FAILURE, failure(code, result));
    }

    public static void debugShanyanOpenAuthFailure(int code, String result) {
        track(AccountDebugEventName.DEBUG_SHANYAN_OPEN_AUTH_FAILURE, failure(code, result));
    }

    public static void debugShanyanLoginFailure(int code, String result) {
        track(AccountDebugEventName.DEBUG_SHANYAN_LOGIN_FAILURE, failure(code, result));
    }

    /**
     * Builds the attribute map for the three failure events: key "code" holds the int as given and
     * key "result" holds the text, which may be null.
     */
    private static Map<String, Object> failure(int code, String result) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        return map;
    }

    private static void track(String event, Map<String, Object> attributes) {
        IAnalyticsService service = ServiceManager.get(IAnalyticsService.class);
        if (service != null) {
            service.track(event, attributes);
        }
    }
}
