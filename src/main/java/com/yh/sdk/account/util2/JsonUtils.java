/*
 * Flattens the top level of a JSON object string into a map from each key to its optString value,
 * so nested values arrive as their JSON text; unparseable input gives an empty map.
 */
package com.yh.sdk.account.util2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtils {

    public static HashMap<String,String> parseJsonToMap(String json){
        HashMap<String,String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while(it.hasNext()){
                String key = it.next();
                map.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
          //NOOP
        }
        return map;
    }
}
