/*
 * Loads the SDK's startup configuration once, from a JSON string kept in the in-app data source,
 * and serves keyed values read from the cloud data source. The private constructor reads and
 * parses that JSON, keeps the app id and secret, and pushes two URLs into ConfigCenterApi, so
 * those URLs are set only after getInstance is first called. getValues and getFirstValue read the
 * cloud source on every call, apart from the stored JSON.
 */
package com.yh.sdk.core.config;

import com.google.gson.JsonElement;
import com.yh.sdk.component.api.DataManager;
import com.yh.sdk.component.api.DataSource;
import com.yh.sdk.component.api.Key;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.core.cfc.ConfigCenterApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk配置数据
 */
public class SdkConfig {

    private final String appId,appSecret;

    /**
     * Runs once, during class initialization of InstanceHolder; any exception thrown here aborts
     * it, so the first getInstance call fails with ExceptionInInitializerError and later calls
     * with NoClassDefFoundError.
     */
    private SdkConfig() {
        String configStr = DataManager.getString(Key.of(
                Resources.get(new byte[]{}, new byte[]{})), DataSource.INAPP);
        // A missing entry stops construction with its own message instead of surfacing as a JSON
        // parse error.
        if (configStr == null) {
            throw new RuntimeException(Resources.get(new byte[]{}, new byte[]{}));
        }

        try {
            JSONObject config = new JSONObject(configStr);
            // getString throws JSONException when a field is absent, so all four fields read here
            // are required; the catch below rethrows it unchecked with the parser message
            // appended.
            this.appId = config.getString(Resources.get(new byte[]{}, new byte[]{}));
            this.appSecret = config.getString(Resources.get(new byte[]{}, new byte[]{}));

            ConfigCenterApi.setDatasetUrl(
                    config.getString(Resources.get(new byte[]{}, new byte[]{})));
            ConfigCenterApi.setDatasetAuthUrl(
                    config.getString(Resources.get(new byte[]{}, new byte[]{})));
        } catch (JSONException e) {
            throw new RuntimeException(Resources.get(new byte[]{}, new byte[]{}) + e.getMessage());
        }
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and exactly once, on first access to this
     * class, without explicit locking.
     */
    private static class InstanceHolder {
        private static final SdkConfig instance = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return InstanceHolder.instance;
    }

    public String getFirstValue(String key) {
        List<String> values = getValues(key);
        // Returns an empty string, never null, when nothing is found; with several values only the
        // first in array order is returned.
        if (values.isEmpty()) {
            return "";
        } else {
            return values.get(0);
        }
    }

    public List<String> getValues(String key) {
        String path = Resources.get(new byte[]{}, new byte[]{});
        JsonElement element =
                DataManager.getString(Key.of(path).get(key).to(JsonElement.class), DataSource.CLOUD);
        List<String> result = new ArrayList<>();
        if (element != null) {
            // Primitive array items become their plain string, while nested objects, arrays or
            // JSON nulls are kept as JSON text, e.g. ["a", 1, {"x":2}] yields a, 1 and {"x":2}; a
            // top-level object or JSON null yields an empty list.
            if (element.isJsonArray()) {
                for (JsonElement item : element.getAsJsonArray()) {
                    if (item.isJsonPrimitive()) {
                        result.add(item.getAsString());
                    } else {
                        result.add(item.toString());
                    }
                }
            } else if (element.isJsonPrimitive()) {
                result.add(element.getAsString());
            }
        }
        return result;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
