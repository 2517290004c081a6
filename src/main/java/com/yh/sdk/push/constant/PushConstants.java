/*
 * Shared push string keys: the notification channel id, the preference key for the stored
 * registration id, and the empty-id error message.
 */
package com.yh.sdk.push.constant;

public final class PushConstants {
    public static final String PUSH_NOTIFICATION_CHANNEL = "yh_push_notification_channel";

    public static final class Sp {
        public static final String REG_ID = "regId";
    }

    public static final class Message {
        public static final String EMPTY_REG_ID = "regId is empty";
    }
}
