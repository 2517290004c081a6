package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

import org.json.JSONObject;

/** Part of the host SDK stand-in: a settings answer (its configs become the remote settings). */
public class LuffyResponse {
    public final boolean success;
    public final String message;
    public final JSONObject configs;

    public LuffyResponse(boolean success, String message, JSONObject configs) {
        this.success = success;
        this.message = message;
        this.configs = configs;
    }
}
