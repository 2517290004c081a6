/*
 * Converts between JSON text and Java objects through one lazily built Gson instance whose
 * adapters handle String and the org.json JSONObject and JSONArray types. Writing an org.json
 * value rebuilds it as a Gson tree through jsonObjToGsonObj and jsonArrayToGsonArray, while
 * reading one reparses Gson's element text with org.json. fromJson turns a null parse result into
 * a syntax error, and the getObject overloads wrap fromJson so that any failure gives null or a
 * supplied default.
 */
package com.yh.sdk.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;
import com.yh.sdk.common.Resources;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 */
public class GsonUtils {

    /**
     * Lets a String field accept any JSON value. For example, reading {"a":true,"b":{"c":1}} into
     * a class whose fields a and b are Strings yields a = true and b = {"c":1}.
     */
    private static final JsonDeserializer<String> STRING_DE = (jsonElement, type, context) -> {
        if (jsonElement instanceof JsonPrimitive) {
            return jsonElement.getAsString();
        }
        return jsonElement.toString();
    };

    /**
     * Reparses the element's JSON text with org.json. A JSONException, such as when the element is
     * an array or a primitive, is rethrown as JsonParseException so it surfaces as Gson's own
     * exception type.
     */
    private static final JsonDeserializer<JSONObject> JSONOBJECT_DE = (jsonElement, type, context) -> {
        try {
            return new JSONObject(jsonElement.toString());
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    };

    /**
     * Same reparse for JSONArray fields; an element that is not a JSON array fails in org.json and
     * is rethrown as JsonParseException.
     */
    private static final JsonDeserializer<JSONArray> JSONOARRAY_DE = (jsonElement, type, context) -> {
        try {
            return new JSONArray(jsonElement.toString());
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    };

    /**
     * Writes an org.json object by copying it into a Gson tree, so the output is the object's own
     * keys and values.
     */
    private static final JsonSerializer<JSONObject> JSONOBJECT_SE = (jsonObject, type, context) -> {
        return jsonObjToGsonObj(jsonObject);
    };

    private static final JsonSerializer<JSONArray> JSONARRAY_SE = (jsonArray, type, context) -> {
        return jsonArrayToGsonArray(jsonArray);
    };

    /**
     * org.json.JSONObject
     * 转换成
     * com.google.gson.JsonObject
     */
    private static JsonObject jsonObjToGsonObj(JSONObject jsonObject) {
        // Walks the keys in org.json's iteration order and sorts each value by its runtime type
        // below. A value of a type not listed, such as Float or BigDecimal, matches no branch, and
        // its key is left out of the result.
        Iterator<String> keys = jsonObject.keys();
        if (!keys.hasNext()) {
            return new JsonObject();
        }

        JsonObject gsonObject = new JsonObject();
        while (keys.hasNext()) {
            String key = keys.next();
            Object childObject = jsonObject.opt(key);

            // Both a missing value and JSONObject.NULL are stored as a Gson JsonNull member.
            if (childObject == null || childObject == JSONObject.NULL) {
                gsonObject.add(key, (JsonElement) null);
            } else if (childObject instanceof Boolean) {
                gsonObject.addProperty(key, (Boolean) childObject);
            } else if (childObject instanceof Integer) {
                gsonObject.addProperty(key, (Integer) childObject);
            } else if (childObject instanceof Long) {
                gsonObject.addProperty(key, (Long) childObject);
            } else if (childObject instanceof Double) {
                gsonObject.addProperty(key, (Double) childObject);
            } else if (childObject instanceof String) {
                gsonObject.addProperty(key, (String) childObject);
            } else if (childObject instanceof JSONObject) {
                gsonObject.add(key, jsonObjToGsonObj((JSONObject) childObject));
            } else if (childObject instanceof JSONArray) {
                gsonObject.add(key, jsonArrayToGsonArray((JSONArray) childObject));
            }
        }

        return gsonObject;
    }

    /**
     * org.json.JSONArray
     * 转换成
     * com.google.gson.JsonArray
     */
    private static JsonArray jsonArrayToGsonArray(JSONArray jsonArray) {
        if (jsonArray.length() <= 0) {
            return new JsonArray();
        }

        JsonArray gsonArray = new JsonArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object childObject = jsonArray.opt(i);

            // Null entries are added as JsonNull rather than skipped, so later elements keep their
            // index. An entry of an unlisted type is skipped, which shifts every later index down
            // by one.
            if (childObject == null || childObject == JSONObject.NULL) {
                gsonArray.add((JsonElement) null);
            } else if (childObject instanceof Boolean) {
                gsonArray.add((Boolean) childObject);
            } else if (childObject instanceof Integer) {
                gsonArray.add((Integer) childObject);
            } else if (childObject instanceof Long) {
                gsonArray.add((Long) childObject);
            } else if (childObject instanceof Double) {
                gsonArray.add((Double) childObject);
            } else if (childObject instanceof String) {
                gsonArray.add((String) childObject);
            } else if (childObject instanceof JSONObject) {
                gsonArray.add(jsonObjToGsonObj((JSONObject) childObject));
            } else if (childObject instanceof JSONArray) {
                gsonArray.add(jsonArrayToGsonArray((JSONArray) childObject));
            }
        }

        return gsonArray;
    }

    /**
     * Returns null instead of throwing. Any exception from fromJson is swallowed, including the
     * syntax error it raises for a null result, so "null" input, empty text and malformed text all
     * give null.
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        T t = null;
        try {
            t = fromJson(json, clazz);
        } catch (Exception e) {
        }
        return t;
    }

    public static <T> T getObject(String json, Type type) {
        T t = null;
        try {
            t = fromJson(json, type);
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * Same as above but returns defaultObject on any failure. For example, getObject("null",
     * Foo.class, fallback) returns fallback because fromJson rejects the null result.
     */
    public static <T> T getObject(String json, Class<T> clazz, T defaultObject) {
        try {
           return fromJson(json, clazz);
        } catch (Exception e) {
        }
        return defaultObject;
    }

    public static <T> T getObject(String json, Type type, T defaultObject) {
        try {
            return fromJson(json, type);
        } catch (Exception e) {
        }
        return defaultObject;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type)clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        // Uses the shared instance, so the custom adapters and number policy below apply to every
        // call. A null json string or empty text yields a null result from Gson.
        T res = gson().fromJson(json, type);
        //解析结果为 null 时抛出 Json 语法异常
        if (res == null) {
            // The exception message joins three strings from Resources.get with the full input
            // text and the target type.
            throw new JsonSyntaxException(Resources.get(
                    new byte[]{},
                    new byte[]{}) + json + Resources.get(
                    new byte[]{},
                    new byte[]{}) + type + Resources.get(
                    new byte[]{},
                    new byte[]{}));
        }
        return res;
    }

    public static String toJson(Object src) {
        return gson().toJson(src);
    }

    public static Gson gson() {
        return GsonHolder.gson;
    }

    /**
     * Holder idiom: the nested class is initialized on the first call to gson(), and the JVM runs
     * that initialization once, so every caller shares the one Gson built by newGson.
     */
    private final static class GsonHolder {
        static final Gson gson = newGson();
    }

    private static Gson newGson() {
        // Each org.json type gets its deserializer and serializer registered separately, and Gson
        // uses each adapter for its own direction. Without disableHtmlEscaping, characters such as
        // < and = would be written as unicode escapes.
        return new GsonBuilder()
                .disableHtmlEscaping()
                //非基本类型的元素以其 Json 文本作为 String
                .registerTypeAdapter(String.class, STRING_DE)
                .registerTypeAdapter(JSONObject.class, JSONOBJECT_DE)
                .registerTypeAdapter(JSONArray.class, JSONOARRAY_DE)
                .registerTypeAdapter(JSONObject.class, JSONOBJECT_SE)
                .registerTypeAdapter(JSONArray.class, JSONARRAY_SE)
                //数字延迟解析，不强制转为 Double
                .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();
    }
}
