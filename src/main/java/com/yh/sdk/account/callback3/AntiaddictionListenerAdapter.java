/*
 * No-op AntiaddictionListener; subclasses override onStatusChanged only when they need the status.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.aggaccount.constants.AntiaddictionStatus;

public class AntiaddictionListenerAdapter implements AntiaddictionListener {
    @Override
    public void onStatusChanged(AntiaddictionStatus status) {

    }
}
