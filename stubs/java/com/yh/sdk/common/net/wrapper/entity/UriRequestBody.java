package com.yh.sdk.common.net.wrapper.entity;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Part of the relocated RxHttp library stand-in (not served): a body read from a content Uri,
 * from the given offset. {@link #getSource()} opens the content afresh (for hashing it).
 */
public class UriRequestBody extends RequestBody {

    private final ContentResolver resolver;
    private final Uri uri;
    private final long skipSize;
    private final MediaType contentType;

    public UriRequestBody(Context context, Uri uri, long skipSize, MediaType contentType) {
        this.resolver = context.getContentResolver();
        this.uri = uri;
        this.skipSize = skipSize;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        try (android.content.res.AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            long length = fd == null ? -1 : fd.getLength();
            return length < 0 ? -1 : length - skipSize;
        }
    }

    public Source getSource() throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        long skipped = 0;
        while (skipped < skipSize) {
            long n = in.skip(skipSize - skipped);
            if (n <= 0) break;
            skipped += n;
        }
        return Okio.source(in);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = getSource()) {
            sink.writeAll(source);
        }
    }
}
