package com.yh.sdk.push.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A push message as the game gets it: title, body and the extra key-value pairs that came with it.
 */
public class PushMessage {
    private String title;
    private String body;
    private Map<String, String> extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /** {"title":…,"body":…,"extra":{…}}, leaving out what the message lacks. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("body", body);
            if (extra != null) json.put("extra", new JSONObject(extra));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
