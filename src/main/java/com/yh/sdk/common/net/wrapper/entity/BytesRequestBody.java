/*
 * Sends a byte array already held in memory as an OkHttp request body with the given media type.
 * Because the exact length is known before writing, OkHttp can send a Content-Length header
 * instead of chunking the body.
 */
package com.yh.sdk.common.net.wrapper.entity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A body of bytes held in memory (a file handed over as its content). */
public class BytesRequestBody extends RequestBody {

    private final MediaType mediaType;
    private final byte[] content;

    public BytesRequestBody(MediaType mediaType, byte[] content) {
        this.mediaType = mediaType;
        this.content = content;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
