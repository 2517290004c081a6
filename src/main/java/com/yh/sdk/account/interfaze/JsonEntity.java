/*
 * Implemented by types that turn themselves into JSON.
 */
package com.yh.sdk.account.interfaze;

import org.json.JSONObject;

public interface JsonEntity {

    JSONObject toJson();
}
