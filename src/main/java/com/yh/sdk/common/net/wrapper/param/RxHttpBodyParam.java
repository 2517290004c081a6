/*
 * A builder for a raw-body request; each setBody stores the body on the param and returns this
 * builder so calls chain.
 */
package com.yh.sdk.common.net.wrapper.param;

import com.yh.sdk.common.net.RxHttp;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A request built with RxHttp.postBody. */
public class RxHttpBodyParam extends RxHttp<Param.BodyParam, RxHttpBodyParam> {

    public RxHttpBodyParam(Param.BodyParam param) {
        super(param);
    }

    public RxHttpBodyParam setBody(RequestBody requestBody) {
        param.setBody(requestBody);
        return this;
    }

    public RxHttpBodyParam setBody(byte[] content, MediaType mediaType) {
        // Turns the bytes and media type into an OkHttp body, then stores it like the other
        // overload.
        return setBody(RequestBody.create(content, mediaType));
    }
}
