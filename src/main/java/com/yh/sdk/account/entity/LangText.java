/*
 * Parses a version number and a two-level text table from one JSON object. Each top-level key
 * except one decoded key becomes an outer entry, and the members of its nested object become that
 * entry's key-to-string map.
 */
package com.yh.sdk.account.entity;

import com.yh.sdk.account.official.StringDecoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LangText implements Serializable {

    private int version;
    private Map<String, Map<String, String>> langMap;

    public static LangText fromJson(JSONObject json) {
        LangText res = new LangText();
        if (json == null) {
            return res;
        }
        res.setVersion(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        Map<String, Map<String, String>> map = new HashMap<>();
        res.setLangMap(map);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Skipping this decoded key keeps it out of the table; every other top-level member is
            // read as a nested object.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(key)) {
                continue;
            }
            Map<String, String> langMap = new HashMap<>();
            map.put(key, langMap);
            JSONObject jsonObject = json.optJSONObject(key);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String langKey = iterator.next();
                // optString stores numbers and booleans in text form, so {"a":1} gives the inner
                // entry a -> "1".
                langMap.put(langKey, jsonObject.optString(langKey));
            }
        }
        return res;
    }

    public Map<String, Map<String, String>> getLangMap() {
        return langMap;
    }

    public int getVersion() {
        return version;
    }

    public void setLangMap(Map<String, Map<String, String>> langMap) {
        this.langMap = langMap;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
