/*
 * getService keeps one instance per requested type, under the class lock: HostService gets a Host,
 * types listed in implementations are built through their no-argument constructor by reflection,
 * and any other type or a failed construction gives null, which is not cached, so a later call
 * tries again. A Host holds one Luffy, whose updateLuffy ignores a null, failed or config-less
 * answer, else replaces the remote settings and calls the listeners of each key whose value reads
 * differently as text.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyResponse;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener;
import com.yh.sdk.component.Component;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the host SDK's service manager (part of the host program, not rebuilt). It serves the host's own
 * services: {@link HostService}, whose settings store keeps repos in SharedPreferences and remote settings from
 * the answers it is given, and whose device log gives the SDK's device id; and the host SDK classes that implement
 * an interface, found by their name; the device log's id is made once and kept (IPluginService → main.plugin.PluginService).
 */
public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static final Map<String, String> implementations = new HashMap<>();

    static {
        implementations.put("com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService",
            "com.bytedance.ttgame.tob.common.host.main.plugin.PluginService");
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            if (type == HostService.class) {
                service = new Host();
            } else if (implementations.containsKey(type.getName())) {
                try {
                    service = Class.forName(implementations.get(type.getName())).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            } else {
                return null;
            }
            services.put(type, service);
        }
        return (T) service;
    }

    private static class Host implements HostService {
        private final Luffy luffy = new Luffy();

        @Override
        public AppLogDelegate getAppLogDelegate() {
            return () -> {
                SharedPreferences store = Luffy.repo("host_applog");
                String did = store.getString("did", null);
                if (did == null) {
                    did = java.util.UUID.randomUUID().toString();
                    store.edit().putString("did", did).apply();
                }
                return did;
            };
        }

        @Override
        public LuffyDelegate getLuffyDelegate() {
            return luffy;
        }
    }

    private static class Luffy implements LuffyDelegate {
        private JSONObject remote = new JSONObject();
        private final Map<String, List<LuffyUpdateListener>> listeners = new HashMap<>();

        private static SharedPreferences repo(String name) {
            return Component.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        @Override
        public String getSpRepoName() {
            return "luffy_settings";
        }

        @Override
        public void initLuffy(Context context) {
        }

        @Override
        public void updateLuffy(Supplier<LuffyResponse> request) {
            LuffyResponse response = request == null ? null : request.get();
            if (response == null || !response.success || response.configs == null) return;
            JSONObject old = remote;
            remote = response.configs;
            for (Map.Entry<String, List<LuffyUpdateListener>> entry : new HashMap<>(listeners).entrySet()) {
                if (!String.valueOf(old.opt(entry.getKey())).equals(String.valueOf(remote.opt(entry.getKey())))) {
                    for (LuffyUpdateListener listener : entry.getValue()) listener.onUpdate();
                }
            }
        }

        @Override
        public JSONObject optJsonObject(String key) {
            return remote.optJSONObject(key);
        }

        @Override
        public String getString(String repo, String key, String defaultValue) {
            return repo(repo).getString(key, defaultValue);
        }

        @Override
        public int getInt(String repo, String key, int defaultValue) {
            return repo(repo).getInt(key, defaultValue);
        }

        @Override
        public long getLong(String repo, String key, long defaultValue) {
            return repo(repo).getLong(key, defaultValue);
        }

        @Override
        public boolean getBoolean(String repo, String key, boolean defaultValue) {
            return repo(repo).getBoolean(key, defaultValue);
        }

        @Override
        public float getFloat(String repo, String key, float defaultValue) {
            return repo(repo).getFloat(key, defaultValue);
        }

        @Override
        public void putString(String repo, String key, String value) {
            repo(repo).edit().putString(key, value).apply();
        }

        @Override
        public void putInt(String repo, String key, int value) {
            repo(repo).edit().putInt(key, value).apply();
        }

        @Override
        public void putLong(String repo, String key, long value) {
            repo(repo).edit().putLong(key, value).apply();
        }

        @Override
        public void putFloat(String repo, String key, float value) {
            repo(repo).edit().putFloat(key, value).apply();
        }

        @Override
        public void putBoolean(String repo, String key, boolean value) {
            repo(repo).edit().putBoolean(key, value).apply();
        }

        @Override
        public void remove(String repo, String key) {
            repo(repo).edit().remove(key).apply();
        }

        @Override
        public void clear(String repo) {
            repo(repo).edit().clear().apply();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Map<String, Object> getAll(String repo) {
            return (Map<String, Object>) repo(repo).getAll();
        }

        @Override
        public void addRemoteUpdateListener(String key, LuffyUpdateListener listener, boolean userDependent) {
            listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
        }
    }
}
