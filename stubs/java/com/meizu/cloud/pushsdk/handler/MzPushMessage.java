package com.meizu.cloud.pushsdk.handler;

/** Part of the Meizu push stand-in (see PushManager): a notification message. */
public class MzPushMessage {
    private String title;
    private String content;
    private String selfDefineContentString;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
