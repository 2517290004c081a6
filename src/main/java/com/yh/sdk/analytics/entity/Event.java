/*
 * Base log record holding an id, a time and an optional string payload, built either from its own
 * Builder or, by subclasses, from an IOldEventBuilder.
 */
package com.yh.sdk.analytics.entity;

/**
 * 日志接口数据
 */
public class Event {

    protected final String mLogId;          // 日志id
    protected final long mLogTime;          // 日志时间
    private final String mData;             // 日志 附加参数

    public static class Builder {

        private String logId;
        private long logTime;
        private String data;

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setLogId(String logId) {
            this.logId = logId;
            return this;
        }

        public Builder setLogTime(long logTime) {
            this.logTime = logTime;
            return this;
        }

        public Event build() {
            return new Event(this);
        }
    }

    /**
     * OldEvent and CNOldEvent use this through super(builder); that builder has no data field, so
     * mData is null.
     */
    Event(IOldEvent.IOldEventBuilder builder) {
        this.mLogId = builder.logId;
        this.mLogTime = builder.logTime;
        this.mData = null;
    }

    /**
     * Package-private, so code outside the package gets instances from Builder.build; fields left
     * unset stay null or 0.
     */
    Event(Event.Builder builder) {
        this.mLogId = builder.logId;
        this.mLogTime = builder.logTime;
        this.mData = builder.data;
    }

    public String getLogId() {
        return mLogId;
    }

    public long getLogTime() {
        return mLogTime;
    }

    public String getData() {
        return mData;
    }
}
