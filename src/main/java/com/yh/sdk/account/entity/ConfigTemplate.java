package com.yh.sdk.account.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Where a configuration file (language texts, phone areas) is downloaded from, and its version.
 */
public class ConfigTemplate implements Serializable {

    private String url;
    private int version;

    public static ConfigTemplate fromJson(JSONObject json) {
        ConfigTemplate res = new ConfigTemplate();
        if (json == null)
            return res;
        res.url = json.optString("url");
        res.version = json.optInt("version");
        return res;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }
}
