/*
 * Receives the region chosen in the phone area picker as a string map.
 */
package com.yh.sdk.account.listener;

import java.util.Map;

public interface PhoneAreaPickerListener {
    void onChoose(Map<String,String> region);
}
