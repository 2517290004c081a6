package com.reyun.tracking.sdk;

/** Part of the Reyun tracking SDK stand-in (see Tracking): its init parameters. */
public class InitParameters {
    public String appKey;
    public String channelId;
}
