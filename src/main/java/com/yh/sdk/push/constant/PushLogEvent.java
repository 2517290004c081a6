/*
 * Names a log event for a failed registration id fetch.
 */
package com.yh.sdk.push.constant;

public class PushLogEvent {
    public static final String EVENT_PUSH_GET_REG_ID_FAILURE = "event_push_get_reg_id_failure";
}
