package com.yh.sdk.common.spi;

/**
 * Reads the Google advertising id; DeviceUtils looks it up through ServiceManager and calls it off
 * the main thread.
 */
public interface IGoogleIdService {

    String getGoogleId();
}
