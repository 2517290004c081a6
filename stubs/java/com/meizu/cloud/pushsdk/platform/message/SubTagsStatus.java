package com.meizu.cloud.pushsdk.platform.message;

/** Part of the Meizu push stand-in (see PushManager): a command result. */
public class SubTagsStatus {
}
