package com.yh.sdk.common.net.wrapper.exception;

import com.google.gson.JsonParseException;
import com.yh.sdk.common.exception.CodeException;

import org.json.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * A failed request as one SDK code: the server's own code, the HTTP status, or one of the
 * negative codes below for what went wrong on the way.
 */
public class HttpCodeException extends CodeException {

    public static final int UNKNOWN = -1000001;
    /** The request was cancelled or its subscriber disposed. */
    public static final int CANCELED = -1000002;
    /** Any other network failure. */
    public static final int NETWORK = -1000003;
    /** The response could not be read. */
    public static final int PARSE = -1000004;
    /** The host could not be reached: callers switch to their next base URL. */
    public static final int CONNECT = -1000005;
    public static final int TIMEOUT = -1000006;

    public HttpCodeException(int code, String message, Throwable cause) {
        super(code, message);
        if (cause != null && cause != this) initCause(cause);
    }

    public static HttpCodeException wrap(Throwable t) {
        if (t instanceof HttpCodeException) return (HttpCodeException) t;
        if (t instanceof CodeException) {
            return new HttpCodeException(((CodeException) t).getCode(), t.getMessage(), t);
        }
        return new HttpCodeException(codeOf(t), String.valueOf(t), t);
    }

    private static int codeOf(Throwable t) {
        if (t instanceof SocketTimeoutException) return TIMEOUT;
        if (t instanceof UnknownHostException || t instanceof ConnectException
            || t instanceof NoRouteToHostException || t instanceof SSLException) return CONNECT;
        if (t instanceof IOException && "Canceled".equalsIgnoreCase(t.getMessage())) return CANCELED;
        if (t instanceof InterruptedIOException && "timeout".equals(t.getMessage())) return TIMEOUT;
        if (t instanceof IOException) return NETWORK;
        if (t instanceof JsonParseException || t instanceof JSONException
            || t instanceof IllegalStateException) return PARSE;
        return UNKNOWN;
    }
}
