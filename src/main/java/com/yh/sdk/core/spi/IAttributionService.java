/*
 * Service-provider contract that passes a push token to the attribution component.
 */
package com.yh.sdk.core.spi;

public interface IAttributionService {
    void setPushToken(String pushToken);
}
