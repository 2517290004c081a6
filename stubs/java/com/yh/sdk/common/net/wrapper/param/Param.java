package com.yh.sdk.common.net.wrapper.param;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yh.sdk.common.net.wrapper.callback.JsonConverter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Part of the relocated RxHttp library stand-in (not served): what one request is made of (method,
 * URL, headers, query, form or JSON fields, multipart parts or a raw body, tags) and the OkHttp
 * Request built from it. Called members only.
 */
public class Param<P extends Param<P>> {

    public enum BodyType { NONE, FORM, JSON, BODY }

    private static final Gson GSON = new Gson();

    private String url;
    private final String method;
    private final BodyType bodyType;
    private final Headers.Builder headers = new Headers.Builder();
    private final List<String[]> queries = new ArrayList<>();
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final List<MultipartBody.Part> parts = new ArrayList<>();
    private final Request.Builder tags = new Request.Builder();
    private RequestBody body;

    protected Param(String url, String method, BodyType bodyType) {
        this.url = url;
        this.method = method;
        this.bodyType = bodyType;
    }

    public static NoBodyParam get(String url) {
        return new NoBodyParam(url);
    }

    public static FormParam postForm(String url) {
        return new FormParam(url);
    }

    public static JsonParam postJson(String url) {
        return new JsonParam(url);
    }

    public static BodyParam postBody(String url) {
        return new BodyParam(url);
    }

    /** A request without a body. */
    public static final class NoBodyParam extends Param<NoBodyParam> {
        NoBodyParam(String url) {
            super(url, "GET", BodyType.NONE);
        }
    }

    /** A form (or multipart) request. */
    public static final class FormParam extends Param<FormParam> {
        FormParam(String url) {
            super(url, "POST", BodyType.FORM);
        }
    }

    /** A JSON request. */
    public static final class JsonParam extends Param<JsonParam> {
        JsonParam(String url) {
            super(url, "POST", BodyType.JSON);
        }
    }

    /** A request with a body given whole. */
    public static final class BodyParam extends Param<BodyParam> {
        BodyParam(String url) {
            super(url, "POST", BodyType.BODY);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void addHeader(String key, String value) {
        headers.add(key, value);
    }

    public void setHeader(String key, String value) {
        headers.set(key, value);
    }

    public void addQuery(String key, Object value) {
        queries.add(new String[]{key, value == null ? null : String.valueOf(value)});
    }

    /** A form or JSON field; on a request without a body it goes into the query. */
    public void add(String key, Object value) {
        if (bodyType == BodyType.NONE) {
            addQuery(key, value);
        } else {
            fields.put(key, value);
        }
    }

    public void addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) add(e.getKey(), e.getValue());
    }

    /** The members of a JSON object, each as one field. */
    public void addAll(String jsonObject) {
        JsonObject object = JsonParser.parseString(jsonObject).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) fields.put(e.getKey(), e.getValue());
    }

    public void addFormDataPart(String name, String fileName, RequestBody requestBody) {
        parts.add(MultipartBody.Part.createFormData(name, fileName, requestBody));
    }

    public void setBody(RequestBody requestBody) {
        body = requestBody;
    }

    public <T> void tag(Class<? super T> type, T tag) {
        tags.tag(type, tag);
    }

    public HttpUrl getHttpUrl() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] q : queries) builder.addQueryParameter(q[0], q[1]);
        return builder.build();
    }

    public RequestBody buildRequestBody() {
        switch (bodyType) {
            case FORM:
                if (!parts.isEmpty()) {
                    MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, Object> e : fields.entrySet()) {
                        multipart.addFormDataPart(e.getKey(), toText(e.getValue()));
                    }
                    for (MultipartBody.Part part : parts) multipart.addPart(part);
                    return multipart.build();
                }
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    if (e.getValue() != null) form.add(e.getKey(), toText(e.getValue()));
                }
                return form.build();
            case JSON:
                // This stub always turns the fields into JSON with its own fixed Gson instance,
                // unlike RxHttp, whose JsonParam converts them through the converter configured
                // for the library.
                return RequestBody.create(GSON.toJson(fields), JsonConverter.MEDIA_TYPE);
            case BODY:
                return body != null ? body : RequestBody.create(new byte[0], null);
            default:
                return null;
        }
    }

    /** The OkHttp request, carrying every tag that was set on this param. */
    public Request buildRequest() {
        return tags.url(getHttpUrl()).headers(headers.build()).method(method, buildRequestBody()).build();
    }

    private static String toText(Object value) {
        if (value == null) return "";
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()) {
            return ((JsonElement) value).getAsString();
        }
        return GSON.toJson(value);
    }
}
