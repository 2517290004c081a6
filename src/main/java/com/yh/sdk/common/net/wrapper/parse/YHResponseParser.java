/*
 * Turns an HTTP response into a YHResponse: it checks the status, parses the text with Gson as one
 * JSON object, decides success from the code, then converts the data member to the requested type.
 */
package com.yh.sdk.common.net.wrapper.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yh.sdk.common.net.wrapper.exception.HttpStatusCodeException;
import com.yh.sdk.common.net.wrapper.exception.YHDataCodeException;
import com.yh.sdk.core.constant.YHCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a {@link YHResponse} whose data has the given type. A status outside 2xx fails with
 * {@link HttpStatusCodeException}; a code that the request's {@link YHResponse.CodeHandler} (else
 * {@link YHCode#SUCCESS}) doesn't accept fails with {@link YHDataCodeException}.
 */
public class YHResponseParser<T> implements Parser<YHResponse<T>> {

    private static final Gson GSON = new Gson();

    private final Type dataType;

    public YHResponseParser(Type dataType) {
        this.dataType = dataType;
    }

    @Override
    public YHResponse<T> onParse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new HttpStatusCodeException(response);
        }
        JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
        // A missing code counts as success, so a body of {"data":1} passes the default check.
        int code = json.has("code") ? json.get("code").getAsInt() : YHCode.SUCCESS;
        JsonElement msgElement = json.get("msg");
        String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
        // A CodeHandler tag on the request replaces the default check entirely; a handler that
        // accepts 200 lets {"code":200} through, and the default value is then not compared at
        // all.
        YHResponse.CodeHandler handler = response.request().tag(YHResponse.CodeHandler.class);
        boolean success = handler != null ? handler.isSuccess(code) : code == YHCode.SUCCESS;
        if (!success) {
            throw new YHDataCodeException(code, msg);
        }
        try {
            return new YHResponse<>(code, msg, toData(json.get("data")));
        } catch (JSONException e) {
            // JSONException is a checked exception, so it is wrapped to fit onParse's IOException
            // clause.
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private T toData(JsonElement data) throws JSONException {
        if (data == null || data.isJsonNull()) {
            // Missing or null data gives an empty JSONObject when that type is asked for, so those
            // callers get no null; every other type gets null.
            return dataType == JSONObject.class ? (T) new JSONObject() : null;
        }
        if (dataType == JSONObject.class) return (T) new JSONObject(data.toString());
        if (dataType == JSONArray.class) return (T) new JSONArray(data.toString());
        // Object or array data asked for as String comes back as its JSON text, so {"a":1} becomes
        // the string {"a":1}; primitive data goes to Gson instead.
        if (dataType == String.class && !data.isJsonPrimitive()) return (T) data.toString();
        return GSON.fromJson(data, dataType);
    }
}
