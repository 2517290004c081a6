package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.function.Supplier;

/** Part of the host SDK stand-in: the host's settings store, local repos plus remote settings that it updates. */
public interface LuffyDelegate {
    String getSpRepoName();

    void initLuffy(Context context);

    /** Fetches remote settings through the supplier (null: the host's own request) and tells the listeners. */
    void updateLuffy(Supplier<LuffyResponse> request);

    JSONObject optJsonObject(String key);

    String getString(String repo, String key, String defaultValue);

    int getInt(String repo, String key, int defaultValue);

    long getLong(String repo, String key, long defaultValue);

    boolean getBoolean(String repo, String key, boolean defaultValue);

    float getFloat(String repo, String key, float defaultValue);

    void putString(String repo, String key, String value);

    void putInt(String repo, String key, int value);

    void putLong(String repo, String key, long value);

    void putFloat(String repo, String key, float value);

    void putBoolean(String repo, String key, boolean value);

    void remove(String repo, String key);

    void clear(String repo);

    Map<String, Object> getAll(String repo);

    void addRemoteUpdateListener(String key, LuffyUpdateListener listener, boolean userDependent);
}
