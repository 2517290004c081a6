/*
 * String-in, string-out static bridge for engine callers. Generic methods convert the caller's
 * preset value through LogTransformUtils before forwarding to YHAnalytics. Each method reduces the
 * resulting Event to a JSON string holding log_id and log_time. The fixed-name helpers use
 * YHAnalytics.track(String, String), which applies preset type 0. The role helpers build their own
 * map and request the full preset.
 */
package com.yh.sdk.analytics;

import com.yh.sdk.analytics.entity.Event;
import com.yh.sdk.common.log.LogTransformUtils;
import com.yh.sdk.core.core.YHSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUnityWrapper {
    /**
     * A JSONException is swallowed, so the result may be missing a field, but a JSON string is
     * still returned.
     */
    private static String logResult(Event event) {
        JSONObject object = new JSONObject();
        try {
            object.put("log_id", event.getLogId());
            object.put("log_time", event.getLogTime());
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    public static String uiTrack(String event, int attributePresetType) {
        return uiTrack(event, "", attributePresetType);
    }

    public static String uiTrack(String event, String attributes, int attributePresetType) {
        // The caller's preset value is converted by LogTransformUtils before reaching the SDK, so
        // it is not used as the SDK's 0/1/2 code directly.
        return logResult(YHAnalytics.uiTrack(event, attributes, LogTransformUtils.logPresetType(attributePresetType)));
    }

    public static String track(String event, int attributePresetType) {
        return track(event, "", attributePresetType);
    }

    public static String track(String event, String attributes, int attributePresetType) {
        return logResult(YHAnalytics.track(event, attributes, LogTransformUtils.logPresetType(attributePresetType)));
    }

    public static String trackImmediately(String event, int attributePresetType) {
        return trackImmediately(event, "", attributePresetType);
    }

    public static String trackImmediately(String event, String attributes, int attributePresetType) {
        return logResult(YHAnalytics.trackImmediately(event, attributes, LogTransformUtils.logPresetType(attributePresetType)));
    }

    public static void registerSuperProperties(String attributes) {
        YHAnalytics.registerSuperProperties(attributes);
    }

    /**
     * Uses preset type 0, the normal preset, like every helper here that takes a single attributes
     * string.
     */
    public static String trackAppResourceLoaded(String attributes) {
        return logResult(YHAnalytics.track("app_resource_loaded", attributes));
    }

    public static String trackAccountLogin(String attributes) {
        return logResult(YHAnalytics.track("account_login", attributes));
    }

    public static String trackAppUnzip(String attributes) {
        return logResult(YHAnalytics.track("", attributes));
    }

    public static String trackAppForceUpdate(String attributes) {
        return logResult(YHAnalytics.track("app_force_update", attributes));
    }

    public static String trackAppPatchStart(String attributes) {
        return logResult(YHAnalytics.track("app_patch_start", attributes));
    }

    public static String trackAppPatchSucceed(String attributes) {
        return logResult(YHAnalytics.track("app_patch_succeed", attributes));
    }

    public static String trackAppPatchFailed(String attributes) {
        return logResult(YHAnalytics.track("app_patch_failed", attributes));
    }

    public static String trackLoginViewShow(String attributes) {
        return logResult(YHAnalytics.track("login_view_show", attributes));
    }

    public static String trackSdkLogin(String attributes) {
        return logResult(YHAnalytics.track("sdk_login", attributes));
    }

    /**
     * The character id is sent under the key role_id, and preset 2 adds the full device
     * attributes.
     */
    public static String trackRoleCreate(String serverId, String characterId) {
        Map<String, Object> map = new HashMap<>();
        map.put("server_id", serverId);
        map.put("role_id", characterId);
        return logResult(YHAnalytics.track("role_create", map, 2));
    }

    public static String trackRoleLogin(String serverId, String characterId) {
        Map<String, Object> map = new HashMap<>();
        map.put("server_id", serverId);
        map.put("role_id", characterId);
        return logResult(YHAnalytics.track("role_login", map, 2));
    }

    /**
     * Unlike role create and login, logout takes a raw attributes string and the normal preset.
     */
    public static String trackRoleLogout(String attributes) {
        return logResult(YHAnalytics.track("role_logout", attributes));
    }

    public static String trackLoginMethodInvoked(String attributes) {
        return logResult(YHAnalytics.track("login_method_invoked", attributes));
    }

    public static String trackAccountRegister(String attributes) {
        return logResult(YHAnalytics.track("account_register", attributes));
    }

    /**
     * The same session value is embedded in every log id that AnalyticsSDK produces.
     */
    public static String getClientSession() {
        return YHSDK.sharedInstance().getClientSession();
    }
}
