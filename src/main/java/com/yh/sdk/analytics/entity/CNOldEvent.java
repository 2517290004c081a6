/*
 * Event record whose Builder collects identity, device, package and property fields; toJsonObject
 * then flattens them into one JSONObject. The Builder sets source type to "client" and platform to
 * "Android" and has no setters for either. Unlike OldEvent, time is written under "timestamp", and
 * the preset and attributes maps are nested as JSON objects rather than strings.
 */
package com.yh.sdk.analytics.entity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据接口 map
 */
public class CNOldEvent extends Event implements IOldEvent {

    /**
     * Shadows the protected Event.mLogId; both receive builder.logId, so inside this class the two
     * hold the same value.
     */
    private String mLogId;
    private long mTimeStamp;
    private String mLogType;
    private String mSourceType;
    private String mEventName;
    private String mRealDeviceId;
    private String mTempDeviceId;
    private String mPlatform;
    private String mPackageId;
    private String mPackageName;
    private Map<String, Object> mPresetProperties;

    /**
     * Held by reference from the builder, not copied, so changes made to the caller's map before
     * toJsonObject appear in the output.
     */
    private Map<String, Object> mAttributes;

    private CNOldEvent(Builder builder) {
        super(builder);
        this.mLogId = builder.logId;
        this.mTimeStamp = builder.logTime;
        this.mEventName = builder.eventName;
        this.mLogType = builder.logType;
        this.mSourceType = builder.sourceType;
        this.mRealDeviceId = builder.realDeviceId;
        this.mTempDeviceId = builder.tempDeviceId;
        this.mPackageName = builder.packageName;
        this.mPlatform = builder.platform;
        this.mPackageId = builder.packageId;
        this.mPresetProperties = builder.presetProperties;
        this.mAttributes = builder.attributes;
    }

    public static class Builder extends IOldEventBuilder {

        private final String sourceType;
        private final String platform;
        private String logType;
        private String realDeviceId;
        private String tempDeviceId;
        private String packageName;
        private String packageId;
        private Map<String, Object> attributes;
        private String eventName;
        private Map<String, Object> presetProperties;

        /**
         * sourceType and platform are final and set only here, so every CNOldEvent serializes
         * source_type "client" and platform "Android".
         */
        public Builder() {
            this.sourceType = "client";
            this.platform = "Android";
        }

        /**
         * logId and timeStamp write the package-private fields of IOldEventBuilder, which Event's
         * constructor reads through super(builder).
         */
        public Builder logId(String value) {
            this.logId = value;
            return this;
        }

        public Builder logType(String value) {
            this.logType = value;
            return this;
        }

        public Builder packageId(String value) {
            this.packageId = value;
            return this;
        }

        /**
         * If this is never called, logTime keeps the long default 0, which is serialized as
         * timestamp 0.
         */
        public Builder timeStamp(long value) {
            this.logTime = value;
            return this;
        }

        public Builder realDeviceId(String value) {
            this.realDeviceId = value;
            return this;
        }

        public Builder tempDeviceId(String value) {
            this.tempDeviceId = value;
            return this;
        }

        public Builder packageName(String value) {
            this.packageName = value;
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

        public CNOldEvent build() {
            return new CNOldEvent(this);
        }

        public Builder presetProperties(Map<String, Object> presetProperties) {
            this.presetProperties = presetProperties;
            return this;
        }
    }

    public String getLogType() {
        return mLogType;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("log_id", mLogId);
            jo.put("timestamp", mTimeStamp);
            jo.put("log_type", mLogType);
            jo.put("source_type", mSourceType);
            jo.put("event", mEventName);
            jo.put("real_device_id", mRealDeviceId);
            jo.put("temp_device_id", mTempDeviceId);
            jo.put("package_name", mPackageName);
            jo.put("platform", mPlatform);
            jo.put("package_id", mPackageId);
            // org.json's put with a null value removes the key, so a missing map, like any null
            // string field above, leaves its key out instead of writing JSON null.
            jo.put("preset", mPresetProperties == null ? null : new JSONObject(mPresetProperties));
            jo.put("attributes", mAttributes == null ? null : new JSONObject(mAttributes));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
