/*
 * Declares a single callback that receives a map of string parameters.
 */
package com.yh.sdk.account.widget;

import java.util.Map;

public interface ParamsCallback {

    void onParams(Map<String, String> params);
}
