/*
 * Pulls a typed value out of JSON text or a Gson tree by walking the path steps chained to a
 * TypeKey, then converting the element it reaches with one shared Gson instance. Both public
 * overloads feed one private method. The adapters let a String target accept any element and let
 * org.json JSONObject and JSONArray values be read from, or written as, Gson trees. Every failure
 * is printed and returned as null.
 */
package com.yh.sdk.component;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;
import com.yh.sdk.component.api.Key;
import com.yh.sdk.component.api.TypeKey;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeKeyParser {

    /**
     * Returns a primitive's plain text but any object or array as its JSON text, so a String
     * target never fails on structured data; the element {"a":1} becomes the string {"a":1}.
     */
    private final JsonDeserializer<String> STRING_DE = (e, t, c) -> {
        return e instanceof JsonPrimitive ? e.getAsString() : e.toString();
    };

    /**
     * Rebuilds the org.json object by reparsing the element's JSON text; an org.json parse error,
     * such as for an element that is not an object, is rethrown as JsonParseException.
     */
    private final JsonDeserializer<JSONObject> JSONOBJECT_DE = (e, t, c) -> {
        try {
            return new JSONObject(e.toString());
        } catch (JSONException ex) {
            throw new JsonParseException(ex);
        }
    };

    /**
     * Same as the object adapter, for org.json arrays.
     */
    private final JsonDeserializer<JSONArray> JSONOARRAY_DE = (e, t, c) -> {
        try {
            return new JSONArray(e.toString());
        } catch (JSONException ex) {
            throw new JsonParseException(ex);
        }
    };

    private final JsonSerializer<JSONObject> JSONOBJECT_SE = (o, t, c) -> {
        return jsonObjToGsonObj(o);
    };

    private final JsonSerializer<JSONArray> JSONARRAY_SE = (a, t, c) -> {
        return jsonArrayToGsonArray(a);
    };

    /**
     * Each org.json type gets a deserializer and a serializer as separate adapters. HTML escaping
     * is off so characters like < and & are written as is, and numbers read into Object or Map
     * targets stay LazilyParsedNumber instead of becoming Double.
     */
    private final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, STRING_DE)
            .registerTypeAdapter(JSONObject.class, JSONOBJECT_DE)
            .registerTypeAdapter(JSONArray.class, JSONOARRAY_DE)
            .registerTypeAdapter(JSONObject.class, JSONOBJECT_SE)
            .registerTypeAdapter(JSONArray.class, JSONARRAY_SE)
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .create();

    /**
     * Copies an org.json object key by key into a Gson JsonObject, recursing into nested objects
     * and arrays. Only Boolean, Integer, Long, Double, String, JSONObject and JSONArray values
     * match a branch; a value of any other class, such as Float, BigDecimal or JSONObject.NULL, is
     * skipped and its key left out.
     */
    private JsonObject jsonObjToGsonObj(JSONObject obj) {
        Iterator<String> keys = obj.keys();
        if (!keys.hasNext()) return new JsonObject();

        JsonObject gObj = new JsonObject();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.opt(key);
            if (value == null) {
                gObj.add(key, null);
            } else if (value instanceof Boolean) {
                gObj.addProperty(key, (Boolean) value);
            } else if (value instanceof Integer) {
                gObj.addProperty(key, (Integer) value);
            } else if (value instanceof Long) {
                gObj.addProperty(key, (Long) value);
            } else if (value instanceof Double) {
                gObj.addProperty(key, (Double) value);
            } else if (value instanceof String) {
                gObj.addProperty(key, (String) value);
            } else if (value instanceof JSONObject) {
                gObj.add(key, jsonObjToGsonObj((JSONObject) value));
            } else if (value instanceof JSONArray) {
                gObj.add(key, jsonArrayToGsonArray((JSONArray) value));
            }
        }
        return gObj;
    }

    /**
     * Applies the same type rules as jsonObjToGsonObj, but a skipped value shifts every later
     * element down one index.
     */
    private JsonArray jsonArrayToGsonArray(JSONArray array) {
        if (array.length() <= 0) return new JsonArray();

        JsonArray gArray = new JsonArray();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value == null) {
                // The cast selects the JsonElement overload, since a bare null fits several add
                // overloads; Gson stores it as JsonNull.
                gArray.add((JsonElement) null);
            } else if (value instanceof Boolean) {
                gArray.add((Boolean) value);
            } else if (value instanceof Integer) {
                gArray.add((Integer) value);
            } else if (value instanceof Long) {
                gArray.add((Long) value);
            } else if (value instanceof Double) {
                gArray.add((Double) value);
            } else if (value instanceof String) {
                gArray.add((String) value);
            } else if (value instanceof JSONObject) {
                gArray.add(jsonObjToGsonObj((JSONObject) value));
            } else if (value instanceof JSONArray) {
                gArray.add(jsonArrayToGsonArray((JSONArray) value));
            }
        }
        return gArray;
    }

    /**
     * A String-typed key with no path gets the text back unparsed.
     */
    public <T> T parseData(TypeKey<T> key, String json) {
        return parseData(key, null, json);
    }

    public <T> T parseData(TypeKey<T> key, JsonElement dataEle) {
        return parseData(key, dataEle, null);
    }

    /**
     * The public overloads set exactly one of dataEle and json; dataEle would win if both were
     * set. With no path steps the whole input is converted; otherwise the steps are walked from
     * the input's root, and the head key's own name is not read here. Parse errors, missing steps
     * and failed conversions are printed and yield null.
     */
    private <T> T parseData(TypeKey<T> key, JsonElement dataEle, String json) {
        if (dataEle == null && json == null) return null;

        T value = null;
        try {
            Key<?> nextKey = key.getNext();
            if (nextKey == null) {
                if (dataEle != null) {
                    value = gson.fromJson(dataEle, key.getType());
                } else {
                    Type type = key.getType();
                    // Raw text is returned as is, so a String target works even when the text is
                    // not valid JSON.
                    if (String.class == type) {
                        value = (T) json;
                    } else {
                        value = gson.fromJson(json, key.getType());
                    }
                }
            } else {
                // A first step tagged with neither marker cannot be walked, so the result is null.
                if (nextKey.getType() != Key.JSONOBJECT.class && nextKey.getType() != Key.JSONARRAY.class) {
                    dataEle = null;
                    value = null;
                } else {
                    if (dataEle == null) {
                        dataEle = gson.fromJson(json, JsonElement.class);
                    }
                    // Each step replaces dataEle with a child: a JSONOBJECT step looks up a member
                    // name, a JSONARRAY step parses its key text as an index.
                    // Key.of("cfg").get("a").get(1).to(Integer.class) on {"a":[4,7]} reaches the
                    // array, then 7. A missing member leaves null, which makes the next step
                    // throw; an index out of range throws at once.
                    for (Iterator<Key<?>> itr = nextKey.iterator(); itr.hasNext(); ) {
                        Key<?> child = itr.next();
                        if (child.getType() == Key.JSONOBJECT.class) {
                            dataEle = dataEle.getAsJsonObject().get(child.getKey().toString());
                        } else {
                            dataEle = dataEle.getAsJsonArray().get(Integer.parseInt(child.getKey().toString()));
                        }
                    }
                    value = gson.fromJson(dataEle, key.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
