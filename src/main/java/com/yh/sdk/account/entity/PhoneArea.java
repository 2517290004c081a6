/*
 * Builds a list of phone areas from a JSON object that holds a version and a "list" array. Each
 * entry's keys and values are copied as strings into a map of its own, so callers read fields by
 * key without any JSON types. The result is a Serializable value that carries its version.
 */
package com.yh.sdk.account.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The phone areas a player can pick: each entry's fields (such as its code and its names) as text.
 */
public class PhoneArea implements Serializable {

    private int version;
    private List<Map<String, String>> list = new ArrayList<>();

    public static PhoneArea fromJson(JSONObject json) {
        PhoneArea res = new PhoneArea();
        // A null JSON gives an empty list and version 0 rather than null.
        if (json == null)
            return res;
        res.version = json.optInt("version");
        JSONArray items = json.optJSONArray("list");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Array elements that are not objects are skipped, so the list can be shorter than the
            // JSON array.
            if (item == null) continue;
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and booleans into their text; for example, 86 becomes
                // "86".
                map.put(key, item.optString(key));
            }
            res.list.add(map);
        }
        return res;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<Map<String, String>> getList() {
        return list;
    }
}
