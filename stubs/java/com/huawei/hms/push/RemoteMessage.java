package com.huawei.hms.push;

import java.util.Map;

/** Part of the HMS stand-in (see HuaweiApiAvailability): a push message. */
public class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    /**
     * Built here straight from its parts; HMS builds a message from a Bundle or its Builder.
     */
    public RemoteMessage(Notification notification, Map<String, String> data) {
        this.notification = notification;
        this.data = data;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
