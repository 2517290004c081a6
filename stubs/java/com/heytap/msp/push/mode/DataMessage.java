package com.heytap.msp.push.mode;

/** Part of the Heytap push stand-in (see HeytapPushManager): a data message. */
public class DataMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
