/*
 * Loads the app's identity and config-center addresses from the in-app "AppData" JSON, and looks
 * up base URLs in cloud data. The holder class builds the single instance lazily, on the first
 * sharedInstance call. Its constructor also pushes the two config-center URLs into
 * ConfigCenterApi, so those are set as a side effect of that first access. Missing data or any
 * missing key stops construction with a RuntimeException.
 */
package com.yh.sdk.core.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yh.sdk.component.api.DataManager;
import com.yh.sdk.component.api.DataSource;
import com.yh.sdk.component.api.Key;
import com.yh.sdk.core.core.cfc.ConfigCenterApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AppData {
    private final String mAppId;
    private final String mAppKey;

    /**
     * Creation waits for the first call here, and JVM class initialisation runs it only once
     * across threads. If the constructor throws, Holder fails to initialise and later calls fail
     * as well.
     */
    static AppData sharedInstance() {
        return Holder.INSTANCE;
    }

    private AppData() {
        String appDataString = DataManager.getString(Key.of("AppData"), DataSource.INAPP);
        if (appDataString == null) {
            // 开发者必须自己创建对应的 yh-dataset.json 文件，并在指定位置填写自己的 App ID 和 App Key
            throw new RuntimeException("App data is null. Please make sure application project has yh-dataset.json file");
        }
        try {
            JSONObject data = new JSONObject(appDataString);
            // JSONObject.getString throws JSONException for an absent key, so all four keys are
            // required.
            mAppId = data.getString("AppId");
            mAppKey = data.getString("AppKey");
            ConfigCenterApi.setDatasetUrl(data.getString("YHConfigCenter"));
            ConfigCenterApi.setDatasetAuthUrl(data.getString("YHConfigCenterAuth"));
        } catch (JSONException e) {
            throw new RuntimeException("yh-dataset.json parse failed. " + e.getMessage());
        }
    }

    String getUrl(String key) {
        List<String> urls = getUrls(key);
        // Callers get "" rather than null when nothing is configured for the key.
        if (urls.isEmpty()) {
            return "";
        }
        return urls.get(0);
    }

    /**
     * Reads the cloud value under BaseUrl -> key. An array gives one entry per element, so ["a",
     * {"x":1}] gives a and {"x":1}. A single string or number gives a one-element list, and an
     * object or a missing value gives an empty list.
     */
    List<String> getUrls(String key) {
        JsonElement element = DataManager.getString(Key.of("BaseUrl").get(key).to(JsonElement.class), DataSource.CLOUD);
        List<String> urls = new ArrayList<>();
        if (element != null) {
            if (element.isJsonArray()) {
                JsonArray jsonArray = element.getAsJsonArray();
                for (JsonElement jsonElement : jsonArray) {
                    if (jsonElement.isJsonPrimitive()) {
                        // Primitives are taken unquoted, while other elements keep their JSON
                        // text.
                        urls.add(jsonElement.getAsString());
                    } else {
                        urls.add(jsonElement.toString());
                    }
                }
            } else if (element.isJsonPrimitive()) {
                urls.add(element.getAsString());
            }
        }
        return urls;
    }

    String getAppId() {
        return mAppId;
    }

    String getAppKey() {
        return mAppKey;
    }

    private static class Holder {
        private static final AppData INSTANCE = new AppData();
    }
}
