package com.yh.sdk.common.net.wrapper.callback;

import okhttp3.MediaType;

/** Part of the relocated RxHttp library stand-in (not served): the media type of JSON bodies. */
public final class JsonConverter {

    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private JsonConverter() {
    }
}
