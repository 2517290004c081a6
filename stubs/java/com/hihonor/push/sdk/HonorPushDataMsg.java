package com.hihonor.push.sdk;

/** Part of the Honor push stand-in (see HonorPushClient): a push message. */
public class HonorPushDataMsg {
}
