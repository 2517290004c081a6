/*
 * Event record whose Builder sets source type to "client" and collects name, type, time,
 * attributes and client session. toJsonObject writes these under log_id, log_time, log_type,
 * source_type, event, attributes and client_session. Attributes go out as a JSON-encoded string,
 * not as a nested object.
 */
package com.yh.sdk.analytics.entity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营接口类型 json
 */
public class OldEvent extends Event implements IOldEvent {

    private String mEventName;
    private String mLogType;
    private String mSourceType;
    private Map<String, Object> mAttributes; // 附加参数
    private String mClientSession;

    public static class Builder extends IOldEventBuilder {

        private String eventName;
        private String logType;
        private final String sourceType;
        private Map<String, Object> attributes;
        private String clientSession;

        public Builder() {
            this.sourceType = "client";
        }

        public Builder logId(String value) {
            this.logId = value;
            return this;
        }

        public Builder logType(String value) {
            this.logType = value;
            return this;
        }

        public Builder logTime(long value) {
            this.logTime = value;
            return this;
        }

        public Builder attributes(Map<String, Object> value) {
            this.attributes = value;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder clientSession(String clientSession) {
            this.clientSession = clientSession;
            return this;
        }

        public OldEvent build() {
            return new OldEvent(this);
        }
    }

    private OldEvent(Builder builder) {
        super(builder);
        this.mEventName = builder.eventName;
        this.mLogType = builder.logType;
        this.mSourceType = builder.sourceType;
        this.mAttributes = builder.attributes;
        this.mClientSession = builder.clientSession;
    }

    /**
     * Returns "" for a null map so the attributes key is still written; for example, a map
     * {"level": 5} becomes the string {"level":5}.
     */
    private String getAttributesJson() {

        if (mAttributes == null)
            return "";

        JSONObject json = new JSONObject(mAttributes);
        return json.toString();
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("log_id", mLogId);
            // The key is log_time here, whereas CNOldEvent writes timestamp.
            jo.put("log_time", mLogTime);
            jo.put("log_type", mLogType);
            jo.put("source_type", mSourceType);
            jo.put("event", mEventName);
            jo.put("attributes", getAttributesJson());
            // putOpt skips a null session, so the key appears only when clientSession was set; the
            // puts above also leave their key out when the value is null.
            jo.putOpt("client_session", mClientSession);

        } catch (JSONException e) {
            // The exception is printed, not rethrown, so callers get the keys written before the
            // failure.
            e.printStackTrace();
        }
        return jo;
    }
}
