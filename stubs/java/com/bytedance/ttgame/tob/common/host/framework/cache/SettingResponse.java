package com.bytedance.ttgame.tob.common.host.framework.cache;

import org.json.JSONObject;

/** Part of the host SDK stand-in: a settings answer that a CachedRequest gives. */
public class SettingResponse {
    private final boolean success;
    private final String message;
    private final JSONObject configs;

    public SettingResponse(boolean success, String message, JSONObject configs) {
        this.success = success;
        this.message = message;
        this.configs = configs;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getConfigs() {
        return configs;
    }
}
