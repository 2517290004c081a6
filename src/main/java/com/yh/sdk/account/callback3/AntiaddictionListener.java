/*
 * Receives an AntiaddictionStatus whenever a caller reports that the status changed.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.aggaccount.constants.AntiaddictionStatus;

public interface AntiaddictionListener {

    void onStatusChanged(AntiaddictionStatus status);
}
