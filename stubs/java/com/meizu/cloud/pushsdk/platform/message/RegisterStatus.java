package com.meizu.cloud.pushsdk.platform.message;

/** Part of the Meizu push stand-in (see PushManager): a registration result. */
public class RegisterStatus {
    private String code;
    private String message;
    private String pushId;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPushId() {
        return pushId;
    }
}
