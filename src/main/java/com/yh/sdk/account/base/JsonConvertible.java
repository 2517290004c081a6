package com.yh.sdk.account.base;

import org.json.JSONObject;

/**
 * Interface for objects that can be converted to JSON.
 */
public interface JsonConvertible {

    /**
     * Converts the object to a JSON representation.
     *
     * @return A JSONObject that represents the current state of the object.
     */
    JSONObject toJson();
}
