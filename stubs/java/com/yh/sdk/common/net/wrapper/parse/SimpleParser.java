package com.yh.sdk.common.net.wrapper.parse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Part of the relocated RxHttp library stand-in (not served): reads the body as text, or as JSON
 * into the given type; a status outside 2xx fails with an IOException.
 */
public class SimpleParser<T> implements Parser<T> {

    private static final Gson GSON = new Gson();

    private final Type type;

    public SimpleParser(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T onParse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        if (type == ResponseBody.class) return (T) ResponseBody.create(body.bytes(), body.contentType());
        String text = body.string();
        if (type == String.class) return (T) text;
        return GSON.fromJson(text, type);
    }
}
