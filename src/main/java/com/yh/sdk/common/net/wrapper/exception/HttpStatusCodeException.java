package com.yh.sdk.common.net.wrapper.exception;

import okhttp3.Response;

/** The server answered with an HTTP status outside 2xx; the code is that status. */
public class HttpStatusCodeException extends HttpCodeException {

    public HttpStatusCodeException(Response response) {
        super(response.code(), "HTTP " + response.code() + " " + response.request().url(), null);
    }
}
