/*
 * Forwards content type, length and writing to the wrapped body unchanged, so the bytes sent are
 * the inner body's; getRequestBody hands that body back to code that must read it.
 */
package com.yh.sdk.common.net.wrapper.param;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A body that writes through another one; interceptors unwrap it to read the inner body. */
public class PipeRequestBody extends RequestBody {

    private final RequestBody requestBody;

    public PipeRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // Passes the inner length through, including -1 when the length is unknown.
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        requestBody.writeTo(sink);
    }
}
