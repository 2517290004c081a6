/*
 * Wraps a value passed between Android and JavaScript; its public constructors limit what kinds of
 * object it can hold.
 */
package com.yh.sdk.core.spi.jsbridge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Android 与 js 间可互相传递的类型
 */
public class JSValue {

    private Object value;

    private JSValue(Object value) {
        this.value = value;
    }
    public Object getValue() {
        return value;
    }


    public JSValue(Boolean value) {
        // The cast to Object routes the call to the private constructor, not back to this one.
        this((Object)value);
    }

    public JSValue(Number value) {
        this((Object)value);
    }

    public JSValue(String value) {
        this((Object)value);
    }

    public JSValue(Character value) {
        this((Object)value);
    }

    public JSValue(JSONObject value) {
        this((Object)value);
    }

    public JSValue(JSONArray value) {
        this((Object)value);
    }
}
