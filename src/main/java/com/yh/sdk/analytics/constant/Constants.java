/*
 * Shared string keys for analytics records; their values match the literal keys OldEvent writes
 * and the "client" source type that both event builders set.
 */
package com.yh.sdk.analytics.constant;

public class Constants {

    public static final String SOURCE_TYPE = "source_type";
    public static final String DEFAULT_SOURCE_TYPE = "client";
    public static final String EVENT = "event";
    public static final String LOG_ID = "log_id";
    public static final String ATTRIBUTES = "attributes";
    public static final String CLIENT_SESSION = "client_session";
    public static final String LOG_TIME = "log_time";

    private Constants() {
    }
}
