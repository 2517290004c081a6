/*
 * Declares one callback taking a scan result string, its format and a compress flag.
 */
package com.yh.sdk.account.listener;

public interface ResultListener {
    void onResult(String scanResult, String scanResultFormat, boolean compress);
}
