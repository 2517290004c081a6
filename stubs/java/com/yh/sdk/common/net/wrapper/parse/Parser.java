package com.yh.sdk.common.net.wrapper.parse;

import java.io.IOException;

import okhttp3.Response;

/** Part of the relocated RxHttp library stand-in (not served): turns a response into a value. */
public interface Parser<T> {

    T onParse(Response response) throws IOException;
}
