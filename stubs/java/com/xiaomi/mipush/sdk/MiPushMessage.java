package com.xiaomi.mipush.sdk;

import java.util.Map;

/** Part of the Xiaomi push stand-in: a notification message. */
public class MiPushMessage {
    private final String title;
    private final String description;
    private final Map<String, String> extra;

    /**
     * Immutable here; Xiaomi's class also carries content and a message id.
     */
    public MiPushMessage(String title, String description, Map<String, String> extra) {
        this.title = title;
        this.description = description;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
